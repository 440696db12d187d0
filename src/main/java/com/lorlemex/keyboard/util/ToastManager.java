/*
 * Shows short toasts through a lazily created singleton that reuses one static Toast, replacing
 * its text for each new message. Every call posts its work to the main-thread executor, so
 * showToast can be called from any thread.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.executor.BobbleCore;

import java.lang.ref.WeakReference;

public class ToastManager {

    private static Toast toast = null;
    private static ToastManager instance = null;
    /**
     * Resolved from the application context when the singleton is first built.
     */
    private final WindowManager windowManager = (WindowManager) BobbleApp.getInstance().getSystemService(Context.WINDOW_SERVICE);

    private ToastManager() {

    }

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void showToast(final String message) {
        // Holds the application weakly; if it has been cleared by the time the task runs, nothing
        // is shown.
        final WeakReference<Context> appRef = new WeakReference<Context>(BobbleApp.getInstance());
        BobbleCore.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (appRef.get() != null) {
                        Context app = appRef.get();
                        // A single toast is reused, so a new message replaces the old text instead
                        // of stacking a second toast.
                        if (toast == null) {
                            toast = Toast.makeText(app, message, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(message);
                        }
                        // If the reused toast is still attached and visible, its view is removed
                        // from the window first; an IllegalStateException there is printed and
                        // showing goes ahead.
                        if (toast.getView().getWindowToken() != null && toast.getView().isShown()) {
                            try {
                                windowManager.removeView(toast.getView());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        toast.show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }
}
