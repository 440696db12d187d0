/*
 * Converts dp to pixels with the current display density, reads the screen width in pixels, and
 * matches the device against two fixed names.
 */
package app.ads.util;

import android.content.Context;
import android.os.Build;

public abstract class DisplayUtils {
    public static float dpToPxFloat(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds half up for positive values: 10 dp at density 2.75 is 27.5, and adding 0.5 and
        // truncating gives 28.
        return (int) (dpToPxFloat(dp, context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isBerylliumDevice() {
        return "beryllium".equalsIgnoreCase(Build.DEVICE) || "e10".equalsIgnoreCase(Build.MODEL);
    }
}
