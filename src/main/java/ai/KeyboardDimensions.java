package ai;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.lorlemex.keyboard.preferences.SettingPrefs;

/** Size of the keypad (the key rows, without the bars above them) for the chosen height mode. */
public final class KeyboardDimensions {
    private KeyboardDimensions() {
    }

    /** short 200dp, normal 220dp, tall 245dp; in landscape at most half the screen's height. */
    public static int getKeypadHeight(Context context) {
        String mode = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
        int heightDp = "short".equalsIgnoreCase(mode) ? 200 : "tall".equalsIgnoreCase(mode) ? 245 : 220;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = Math.round(heightDp * metrics.density);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = Math.min(height, metrics.heightPixels / 2);
        }
        return height;
    }
}
