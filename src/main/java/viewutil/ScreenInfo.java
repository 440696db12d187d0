package viewutil;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size and density of the device screen.
 */
public class ScreenInfo {
    final int width;
    final int height;
    final float density;

    private ScreenInfo(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public static ScreenInfo getCurrent() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new ScreenInfo(metrics.widthPixels, metrics.heightPixels, metrics.density);
    }
}
