package listeners;

import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.model.Theme;

/** Outcome of downloading a theme's images, sounds and animations. */
public interface ThemeDownloadCallback {
    void onThemeDownloaded(Theme theme);

    void onThemeDownloadFailed(Theme theme, ANError error);
}
