package listeners;

import com.lorlemex.keyboard.model.Theme;

/** Told when a theme is tried out, applied or reset. */
public interface ThemeSelectionListener {
    void onThemeApplied(Theme theme);

    void onTemporaryThemeSelected(Theme theme);

    void resetTheme();
}
