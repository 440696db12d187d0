/*
 * Vendor-specific device helpers built on reflection and a system property. Each reflective call
 * falls back to a fixed answer or a logged exception when the target class or method is absent, so
 * these helpers are meant to survive on other ROMs. The version tag and flags read static
 * BuildInfo fields.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.build.BuildInfo;
import app.debug.DebugUtils;
import android.os.SystemProperties;
import app.logging.Logger;

public abstract class MiuiUtils {

    private static final Set EU_COUNTRIES = new HashSet(Arrays.asList(new String[]{"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"}));

    /**
     * Does nothing unless isNotchDevice is true.
     */
    public static void addNotchFlag(WindowManager.LayoutParams layoutparams, int extraFlag) {
        if(!isNotchDevice())
            return;
        try {
            // Reads the hidden extraFlags field through reflection and ORs the new flag into it,
            // keeping any bits already set. A missing field is only logged.
            Field field = layoutparams.getClass().getDeclaredField("extraFlags");
            field.setAccessible(true);
            field.set(layoutparams, extraFlag | ((Integer) field.get(layoutparams)).intValue());
        } catch(Exception exception) {
            Logger.verboseThrowable("MIUI", "addNotchFlagForWindowManagerLayoutParams exception", exception);
        }
    }

    public static boolean isPreinstalledApp(String pkg) {
        return isPreinstalledPackage(pkg);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        // Throws a RuntimeException when called off the main thread.
        if(!DebugUtils.isMainThread())
            throw new RuntimeException("must be invoked in MianThread");
        try {
            String token = DebugUtils.getIconCategory(context, packageName);
            // An empty category token returns null rather than the default icon.
            if(TextUtils.isEmpty(token))
                return null;
            Method getDrawableMethod = Class.forName("miui.maml.util.AppIconsHelper").getDeclaredMethod("getIconDrawable", new Class[] {
                Context.class, String.class, String.class, Long.TYPE
            });
            // Invokes a static method reflectively, with MS_PER_HOUR passed as the long argument.
            // A null result, or any exception, falls back to DebugUtils.getDefaultAppIcon.
            Drawable drawable = (Drawable)getDrawableMethod.invoke(null, new Object[] {
                context, packageName, token, Long.valueOf(DateUtils.MS_PER_HOUR)
            });
            if(drawable == null)
                drawable = DebugUtils.getDefaultAppIcon(context, packageName);
            return drawable;
        } catch(Exception exception) {
            Logger.verboseThrowable("MIUI", "getFancyIconDrawableInMainThread exception", exception);
        }
        return DebugUtils.getDefaultAppIcon(context, packageName);
    }

    /**
     * Checks in a fixed order: alpha wins over stable, which wins over development. If none is
     * set, the tag is "UNKNOWN".
     */
    public static String getMiuiVersionTag() {
        if(isAlpha())
            return "A";
        if(isStable())
            return "S";
        return !isDevelopment() ? "UNKNOWN" : "D";
    }

    public static boolean isAlpha() {
        return BuildInfo.alpha;
    }

    public static boolean isDevelopment() {
        return BuildInfo.development;
    }

    public static boolean isOfficial() {
        return BuildInfo.official;
    }

    public static boolean isNotchDevice() {
        // Only the exact value "1" counts as a notch device. A null or any other value means no
        // notch.
        String s = SystemProperties.get("ro.miui.notch");
        if(s == null || !s.equals("1"))
            return false;
        else
            return true;
    }

    public static boolean isPersonalizedAdAllowed(Context context) {
        try {
            Object result = Class.forName("android.provider.MiuiSettings$Ad").getDeclaredMethod("isPersonalizedAdEnabled", new Class[] {
                ContentResolver.class
            }).invoke(null, new Object[] {
                context.getContentResolver()
            });
            // If the reflective call fails or returns a non-Boolean, personalized ads are reported
            // as allowed.
            if(result instanceof Boolean) {
                return ((Boolean)result).booleanValue();
            }
        } catch(Exception exception) {
            Logger.debugThrowable("MIUI", "isPersonalizedAdEnabled exception: ", exception);
        }
        return true;
    }

    public static boolean isStable() {
        return BuildInfo.stable;
    }

    /**
     * Any reflection failure, including a missing class, makes the package count as not
     * preinstalled.
     */
    public static boolean isPreinstalledPackage(String pkg) {
        try {
            return ((Boolean)Class.forName("miui.os.MiuiInit").getMethod("isPreinstalledPackage", new Class[] {
                String.class
            }).invoke(null, new Object[] {
                pkg
            })).booleanValue();
        } catch(Exception exception) {
            Logger.verbose("MIUI", "checkPreinstallApp failed");
        }
        return false;
    }
}
