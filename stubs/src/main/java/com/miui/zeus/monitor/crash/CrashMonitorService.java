// Stand-in for the Mi ads SDK's crash monitor service (not served by any registry). It has no server to send
// crash reports to, so each report goes to the device log under its module name.
package com.miui.zeus.monitor.crash;

import android.content.Context;
import android.util.Log;

public final class CrashMonitorService {
    private CrashMonitorService() {
    }

    public static void a(Context context, boolean reportImmediately, String content, String moduleName) {
        Log.e("CrashMonitor", "[" + moduleName + "] " + content);
    }
}
