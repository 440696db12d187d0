// Stand-in for the native API library's BobbleSurfaceRecorder (its Java side ships with the .so, which no
// registry serves): only the source interface that the animation engines implement for a recorder to draw.
package com.quadarix.bobbleapp.nativeapi.graphics;

public class BobbleSurfaceRecorder {
    public interface BobbleSurfaceRecorderSource {
        void onInitSurfaceRender();

        void onSurfaceRender();

        void setSurfaceScaling(float scaleX);

        long getTotalFrames();

        int getFramesPerSecond();

        int getFrameWidth();

        int getFrameHeight();

        boolean hasError();

        String getErrorMessage();
    }
}
