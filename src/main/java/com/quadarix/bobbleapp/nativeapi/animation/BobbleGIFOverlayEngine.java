/*
 * Wraps a native GIF overlay engine: the constructor creates the native instance and stores its
 * handle, and each method passes that handle to the matching native call. setSource, addLayer and
 * setDestination return this, so they can be chained before render(). A registered listener is
 * called from native code with a Bitmap of the first rendered frame.
 */
package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

/**
 * BobbleGIFOverlayEngine provides access to the native object that overlays layers on a GIF
 */
public class BobbleGIFOverlayEngine extends BobbleNativeObject {

    /**
     * Constructor for the engine
     */
    public BobbleGIFOverlayEngine() {
        super();
        setReference(nativeCreateInstance());
    }

    @Override
    protected void deleteNative(long ptr) {
        nativeDelete(ptr);
    }

    private native long nativeCreateInstance();
    private native void nativeDelete(long ptr);
    private native void nativeRender(long ptr);
    private native void nativeSetSource(long ptr, String path);
    private native void nativeAddLayer(long ptr,String path,float x, float y, float width, float height);
    private native void nativeSetDestination(long ptr,String path);
    private native void nativeEnableFirstFrameListener(long ptr);

    private BobbleGIFOverlayEngine.IFirstFrameListener mFirstFrameListener;

    public void render() {
        nativeRender(getReference());
    }

    public BobbleGIFOverlayEngine setSource(String path) {
        nativeSetSource(getReference(),path);
        return this;
    }

    /**
     * Passes one layer's image path, position and size to the native engine; call it once for each
     * layer.
     */
    public BobbleGIFOverlayEngine addLayer(String path,float x, float y, float width, float height) {
        nativeAddLayer(getReference(),path,x,y,width,height);
        return this;
    }

    public BobbleGIFOverlayEngine setDestination(String path) {
        nativeSetDestination(getReference(),path);
        return this;
    }

    /**
     * A null listener is ignored, so passing null cannot clear one. The native first-frame
     * callback is enabled only when a listener is given.
     */
    public void setFirstFrameListener(BobbleGIFOverlayEngine.IFirstFrameListener listener) {
        if (listener != null) {
            mFirstFrameListener = listener;
            nativeEnableFirstFrameListener(getReference());
        }
    }

    /**
     * Clears only the Java reference, and the native callback stays enabled. After this,
     * onNativeCallback finds no listener and does nothing.
     */
    public void unRegisterFirstFrameListener() {
        if (mFirstFrameListener != null) mFirstFrameListener = null;
    }

    /**
     * Called from native code with the first rendered frame
     */
    private void onNativeCallback(Bitmap bitmap) {
        // Catching here stops a listener's exception from travelling back into the native caller.
        try {
            if (mFirstFrameListener != null) mFirstFrameListener.onFirstFrame(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IFirstFrameListener {
        void onFirstFrame(Bitmap bitmap);
    }

}
