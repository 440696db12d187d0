package viewutil;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Whether the view and all its ancestors are visible and attached. */
    public static boolean isVisible(View view) {
        return view.isShown();
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
