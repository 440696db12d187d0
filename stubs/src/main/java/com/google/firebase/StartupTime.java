// Stand-in for Firebase's StartupTime (com.google.firebase:firebase-common), which is not served here:
// the clock readings taken when the process started.
package com.google.firebase;

import android.os.SystemClock;

public class StartupTime {
    private final long epochMillis;
    private final long elapsedRealtime;
    private final long uptimeMillis;

    private StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    public static StartupTime now() {
        return new StartupTime(System.currentTimeMillis(), SystemClock.elapsedRealtime(), SystemClock.uptimeMillis());
    }
}
