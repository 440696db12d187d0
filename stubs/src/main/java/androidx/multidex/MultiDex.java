// Stand-in for androidx.multidex:multidex (served from Google's Maven only, not reachable here). On every
// Android version this app runs on (API 21+), the runtime loads all of an APK's dex files itself, which is
// also all the library does there.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
