// Stand-in for Play Core in-app updates (com.google.android.play:app-update), which no reachable registry
// serves. Without the Play Store there is never an update: the manager reports UPDATE_NOT_AVAILABLE.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
