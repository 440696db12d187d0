package app.debug;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;

/** Device and app facts read by the SDK helpers. */
public abstract class DebugUtils {
    /** The application context of the given context, or the context itself where it has none. */
    public static Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The MIUI theme's icon category of a package; there is none where the MIUI theme service is absent. */
    public static String getIconCategory(Context context, String packageName) {
        return null;
    }

    /** The package's own launcher icon, or null if it is not installed. */
    public static Drawable getDefaultAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
