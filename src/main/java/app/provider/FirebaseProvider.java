/*
 * Holds a startup timestamp taken once when the class loads, plus an `initialized` flag that
 * starts false and that this class only reads.
 */
package app.provider;

import android.content.ContentProvider;

import com.google.firebase.StartupTime;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FirebaseProvider extends ContentProvider {
    private static StartupTime firebase = StartupTime.now();
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static StartupTime getFirebase() {
        return firebase;
    }

    public static boolean isInitialized() { return initialized.get(); }
}
