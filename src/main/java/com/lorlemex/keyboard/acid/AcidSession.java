package com.lorlemex.keyboard.acid;

import android.content.Context;

/**
 * The keyboard service's hold on the shared text: released when the service is destroyed, so the
 * holder and the sentence watcher no longer call into it.
 */
public class AcidSession {
    private static AcidSession instance;

    private AcidSession() {
    }

    public static synchronized AcidSession getInstance(Context context) {
        if (instance == null) {
            instance = new AcidSession();
        }
        return instance;
    }

    public void release() {
        AcidTextHolder.getInstance().removeListener();
        AcidTextHolder.getInstance().reset();
        AcdManager.getInstance(null).detach();
    }
}
