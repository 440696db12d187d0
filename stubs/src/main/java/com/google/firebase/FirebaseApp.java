// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which is not served here:
// keeps the one default app this process initialised.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final FirebaseOptions options;
    private boolean dataCollectionEnabled = true;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (defaultApp == null) defaultApp = new FirebaseApp(options);
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return defaultApp;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) apps.add(defaultApp);
        return apps;
    }

    public void setDataCollectionDefaultEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    /** The default app's name, as Firebase names it. */
    public String getName() {
        return "[DEFAULT]";
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
