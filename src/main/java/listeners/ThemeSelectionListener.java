package listeners;

import com.lorlemex.keyboard.model.Theme;

/** Told when a theme is applied or reset. */
public interface ThemeSelectionListener {
    void onThemeApplied(Theme theme);

    void resetTheme();
}
