package org.tensorflow.lite;

import java.nio.ByteBuffer;

/**
 * Stands in for TensorFlow Lite's Interpreter. The served library (org.tensorflow:tensorflow-lite)
 * runs models in a native part built for Android only (it links Android's libc and liblog), which
 * does not load on a desktop JVM. This stand-in checks that it is given a TensorFlow Lite model
 * file, as the real one does, and refuses to run it.
 */
public final class Interpreter implements AutoCloseable {
    private boolean mClosed;

    /** Throws IllegalArgumentException when the buffer is not a TensorFlow Lite model ("TFL3"). */
    public Interpreter(final ByteBuffer model) {
        if (model == null || model.capacity() < 8 || model.get(4) != 'T' || model.get(5) != 'F'
                || model.get(6) != 'L' || model.get(7) != '3') {
            throw new IllegalArgumentException("The model is not a valid Flatbuffer buffer");
        }
    }

    public void run(final Object input, final Object output) {
        throw new IllegalStateException(mClosed ? "Internal error: The Interpreter has already been closed."
                : "TensorFlow Lite's native runtime is not available on this platform");
    }

    @Override
    public void close() {
        mClosed = true;
    }
}
