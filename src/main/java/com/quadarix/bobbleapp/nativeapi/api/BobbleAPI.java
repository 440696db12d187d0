package com.quadarix.bobbleapp.nativeapi.api;

import android.content.Context;

import com.quadarix.bobbleapp.nativeapi.api.loader.BobbleLibraryLoader;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

/**
 * An API class
 */
public class BobbleAPI extends BobbleNativeObject {
    /**
     * A object mutex
     */
    private static final Object mLoaderLock = new Object();

    /**
     * Library loaded or not
     */
    private static boolean IS_LIBRARY_LOADED = false;

    /**
     * A context
     */
    private Context mContext = null;

    /**
     * Constructor for the API
     */
    public BobbleAPI() {
        super();
    }

    /**
     * Alternate constructor with context
     */
    public BobbleAPI(Context context) {
        super();
        mContext = context;
    }

    /**
     * Empty because nothing in this class creates a native instance, so there is nothing to free.
     */
    @Override
    protected void deleteNative(long ptr) {

    }

    /**
     * Native call for init
     */
    private native void nativeInit(Context ctx);

    /**
     * Init
     */
    public void init() {
        // nativeInit runs only when a context was given; without one, only the library is loaded.
        if (mContext != null) {
            loadLibraryWithContext();
            nativeInit(mContext);
        } else {
            loadLibrary();
        }
    }

    /**
     * Load the native lib
     */
    protected void loadLibrary() {
        // The static lock and flag load the library once per process, across all instances,
        // whichever loader runs first.
        synchronized (mLoaderLock) {
            if (!IS_LIBRARY_LOADED) {
                System.loadLibrary("bobble_native_api");
                // Set only after the load returns, so a throwing load leaves the flag false and a
                // later call retries.
                IS_LIBRARY_LOADED = true;
            }
        }
    }

    /**
     * Load lib with context
     */
    protected void loadLibraryWithContext() {
        synchronized (mLoaderLock) {
            if (!IS_LIBRARY_LOADED) {
                BobbleLibraryLoader.loadLibrary(mContext,"bobble_native_api");
                IS_LIBRARY_LOADED = true;
            }
        }
    }

}
