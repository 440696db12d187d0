package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleSurfaceRecorder;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

/**
 * BobbleAnimationEngine2D provides access to the native object that drives the 2D animations
 */
public class BobbleAnimationEngine2D extends BobbleNativeObject implements BobbleSurfaceRecorder.BobbleSurfaceRecorderSource {

    /**
     * Constructor for the engine
     */
    public BobbleAnimationEngine2D() {
        super();
        // Binds this object to a new native instance; every method below passes that reference
        // back as the first argument.
        setReference(nativeCreateInstance());
    }

    @Override
    protected void deleteNative(long ptr) {
        nativeDelete(ptr);
    }

    private native long nativeCreateInstance();
    private native void nativeDelete(long ptr);
    private native String nativeGetErrorMessage(long ptr);
    private native boolean nativeHasError(long ptr);
    private native String nativeGetStatusJSON(long ptr);
    private native void nativeInit(long ptr);
    private native void nativeRender(long ptr);
    private native void nativeSetAnimationJSONPath(long ptr,String path);
    private native void nativeSetOutputGIF(long ptr,String path);
    private native void nativeSetOutputWEBM(long ptr,String path);
    private native long nativeGetTotalFrames(long ptr);
    private native int nativeGetFrameRate(long ptr);
    private native int nativeGetFrameWidth(long ptr);
    private native int nativeGetFrameHeight(long ptr);
    private native void nativeOnSurfaceInit(long ptr);
    private native void nativeOnSurfaceRender(long ptr);
    private native void nativeSetSurfaceScaling(long ptr, float scaleX);
    private native void nativeSetAnimationJsonData(long ptr,String json);
    private native void nativeEnableFirstFrameListener(long ptr);

    /**
     * Set only by setFirstFrameListener(); onNativeCallback() does nothing while this is null.
     */
    private IFirstFrameListener mFirstFrameListener;

    /**
     * Use this when surface will be used as the output
     */
    @Override
    public void onInitSurfaceRender() {
        // Exceptions from the surface methods are printed and swallowed, so callers get no signal
        // of failure.
        try {
            nativeOnSurfaceInit(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Use this when surface will be used as output
     */
    @Override
    public void onSurfaceRender() {
        try {
            nativeOnSurfaceRender(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Use this when surface will be used as output
     */
    @Override
    public void setSurfaceScaling(float scaleX) {
        try {
            nativeSetSurfaceScaling(getReference(), scaleX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get total number of frames for the animation
     */
    @Override
    public long getTotalFrames() {
        // Returns 0 when the native call throws, so 0 frames can mean either an empty animation or
        // a failed call.
        try {
            return nativeGetTotalFrames(getReference());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Get frame rate
     */
    @Override
    public int getFramesPerSecond() {
        // A failed call also yields 0 here, so callers that divide by the frame rate must guard
        // against zero.
        try {
            return nativeGetFrameRate(getReference());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Get frame width
     */
    @Override
    public int getFrameWidth() {
        try {
            return nativeGetFrameWidth(getReference());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Get frame height
     */
    @Override
    public int getFrameHeight() {
        try {
            return nativeGetFrameHeight(getReference());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Check if any error has occured
     */
    @Override
    public boolean hasError() {
        // Unlike the getters above, exceptions from this call and the ones below reach the caller.
        return nativeHasError(getReference());
    }

    /**
     * Get the error message if any
     */
    @Override
    public String getErrorMessage() {
        return nativeGetErrorMessage(getReference());
    }

    /**
     * Initialize the engine
     */
    public void init() {
        nativeInit(getReference());
    }

    /**
     * Begin rendering
     */
    public void render() {
        nativeRender(getReference());
    }

    /**
     * Provide path to the animation JSON
     */
    public void setAnimationJSONPath(String path) {
        nativeSetAnimationJSONPath(getReference(),path);
    }

    public void setAnimationJsonData(String json) {
        nativeSetAnimationJsonData(getReference(),json);
    }

    /**
    Set path for GIF generation
     */
    public void setOutputGIF(String path) {
        nativeSetOutputGIF(getReference(),path);
    }

    /**
     * Set path for WEBM generation
     */
    public void setOutputWEBM(String path) {
        nativeSetOutputWEBM(getReference(),path);
    }

    public void setFirstFrameListener(IFirstFrameListener listener) {
        // A null listener is ignored and leaves any existing listener in place;
        // unRegisterFirstFrameListener() is the way to clear it.
        if (listener != null) {
            mFirstFrameListener = listener;
            nativeEnableFirstFrameListener(getReference());
        }
    }

    public void unRegisterFirstFrameListener() {
        // No native call is made here; callbacks that still arrive are dropped by
        // onNativeCallback() because the field is null.
        if (mFirstFrameListener != null) mFirstFrameListener = null;
    }

    /**
     * Returns the animation status as JSON
     */
    public String getStatusJSON() {
        return nativeGetStatusJSON(getReference());
    }

    /**
     * Called from native code with the first rendered frame
     */
    private void onNativeCallback(Bitmap bitmap) {
        // This method is private and has no Java callers, so renaming it or changing its signature
        // breaks the native callback. Listener exceptions are printed and never passed back into
        // native code.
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
