// Stand-in for the native library loader that BlackBox uses (an outside library no registry serves). It loads
// the named .so and reports success, or reports the failure (no .so here) to the callback.
package nativeloader;

import android.content.Context;

public final class Loader {
    public interface Callback {
        void failure(Throwable t);

        void success();
    }

    private Loader() {
    }

    public static void load(Context context, String name, Callback callback) {
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            callback.failure(t);
            return;
        }
        callback.success();
    }
}
