/*
 * Loads the native library "blackbox" once and offers generateBBID(), which waits for that load to
 * end and then asks native code for a string built from the stored application context. The latch
 * starts at one, and only the loader callbacks that init() registers count it down. So
 * generateBBID() waits until init's load reports success or failure, and throws if it failed.
 */
package com.quadarix.blackbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import nativeloader.Loader;

public class BlackBox {
    /**
     * Released by whichever loader callback runs, which ends every wait in generateBBID().
     */
    private static final CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Null until a loader callback sets it to true or false.
     */
    private static Boolean isLoadedSuccess = null;
    private static boolean isInit = false;
    @SuppressLint("StaticFieldLeak")
    private static Context context = null;

    private static void assertNotMainThread(String warningMessage) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new Exception(warningMessage);
    }

    private static native String GSK(Context context);

    static CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }


    static void setIsLoadedSuccess(Boolean isLoadedSuccess) {
        BlackBox.isLoadedSuccess = isLoadedSuccess;
    }

    public static String generateBBID() throws Exception {

        assertNotMainThread("generateBBID() should be called on main thread");
        // Waits with no timeout, so if init() has never been called this blocks forever.
        countDownLatch.await();
        if (!Boolean.TRUE.equals(isLoadedSuccess))
            throw new Exception("native library blackbox failed to load");
        return BlackBox.GSK(context);
    }

    /*
    Starts loading the native library.
    generateBBID() blocks until loading has either succeeded or failed.
    */
    public static void init(Context context) {
        BlackBox.context = context.getApplicationContext();
        // The stored context is replaced on every call, but the library load starts only on the
        // first call.
        if (isInit) return;
        isInit = true;
        Loader.load(context, "blackbox", new Loader.Callback() {
            @Override
            public void failure(Throwable t) {
                setIsLoadedSuccess(false);
                getCountDownLatch().countDown();
            }

            @Override
            public void success() {
                setIsLoadedSuccess(true);
                getCountDownLatch().countDown();
            }
        });
    }
}
