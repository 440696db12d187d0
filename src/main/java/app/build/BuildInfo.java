package app.build;

import android.os.Build;
import android.os.SystemProperties;

/**
 * The MIUI build flavour of this device, read once from the system properties; all false outside MIUI.
 */
public final class BuildInfo {
    private static final String MOD_DEVICE = SystemProperties.get("ro.product.mod_device", "");
    private static final boolean MIUI = !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();

    public static final boolean alpha = MIUI && MOD_DEVICE.endsWith("_alpha");
    public static final boolean development = MIUI && Build.VERSION.INCREMENTAL.matches("\\d+\\.\\d+\\.\\d+(-internal)?");
    public static final boolean stable = MIUI && "user".equals(Build.TYPE) && !development;
    /** International (global) ROM. */
    public static final boolean official = MIUI && MOD_DEVICE.endsWith("_global");

    private BuildInfo() {
    }
}
