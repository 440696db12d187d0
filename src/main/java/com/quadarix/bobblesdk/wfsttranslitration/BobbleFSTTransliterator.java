package com.quadarix.bobblesdk.wfsttranslitration;

/**
 * Wraps one native transliterator addressed by the handle in nativeRef; every instance method
 * passes that handle to native code.
 */
public class BobbleFSTTransliterator {
    /**
     * Nothing in this class loads the library, so it must be loaded before any native method here
     * is called.
     */
    public static final String FST_LIB_NAME = "phonetisaurus-transliterate";
    private long nativeRef;

    private native void nativeDelete(long nativeRef);

    private native long nativeCreateInstance();

    private native void nativeInit(long nativeRef, String fstPath);

    private native String nativeGetTransliteration(long nativeRef, String word);

    private void setReference(long nativeRef) {
        this.nativeRef = nativeRef;
    }

    public BobbleFSTTransliterator() {
        nativeRef = 0L;
        setReference(nativeCreateInstance());
    }

    /**
     * Adopts an existing native handle instead of creating a new one.
     */
    public BobbleFSTTransliterator(long reference) {
        nativeRef = 0L;
        setReference(reference);
    }

    long getReference() {
        return nativeRef;
    }

    /**
     * nativeRef keeps its value after this call, so later calls still pass the same handle.
     */
    public void deleteNative() {
        nativeDelete(getReference());
    }

    public void init(String fstPath) {
        nativeInit(getReference(), fstPath);
    }

    public String getTransliteration(String word) {
        return nativeGetTransliteration(getReference(), word);
    }
}
