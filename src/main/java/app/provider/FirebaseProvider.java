package app.provider;

import android.content.ContentProvider;

import com.google.firebase.o_2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FirebaseProvider extends ContentProvider {
    /**
     * Both fields are static, so every provider subclass shares them.
     */
    private static o_2 firebase = o_2.e();
    /**
     * Atomic, so isInitialized sees a value written on another thread without locking.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static o_2 getFirebase() {
        return firebase;
    }

    public static boolean isInitialized() { return initialized.get(); }
}
