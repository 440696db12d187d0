/*
 * Wraps a handle to a transliteration instance managed by PhonetisaurusTransliterate. The
 * no-argument constructor obtains a new handle from createInstance, while the other adopts a
 * handle the caller supplies. init, getTransliteration and deleteNative each read the stored
 * handle and forward it, together with their own argument, to the matching static call. The handle
 * is the only state the class keeps.
 */
package com.quadarix.bobblesdk.wfsttranslitration;

public class BobbleFSTTransliterator {
    /**
     * The library is not in the tree; PhonetisaurusTransliterate (stubs/) answers its calls.
     */
    public static final String FST_LIB_NAME = "phonetisaurus-transliterate";
    private long nativeRef;

    private void nativeDelete(long nativeRef) { PhonetisaurusTransliterate.delete(nativeRef); }

    private long nativeCreateInstance() { return PhonetisaurusTransliterate.createInstance(); }

    private void nativeInit(long nativeRef, String fstPath) { PhonetisaurusTransliterate.init(nativeRef, fstPath); }

    private String nativeGetTransliteration(long nativeRef, String word) { return PhonetisaurusTransliterate.getTransliteration(nativeRef, word); }

    private void setReference(long nativeRef) {
        this.nativeRef = nativeRef;
    }

    public BobbleFSTTransliterator() {
        // The field is zeroed first and then overwritten by setReference, so it holds 0 afterwards
        // only if the created handle itself is 0.
        nativeRef = 0L;
        setReference(nativeCreateInstance());
    }

    public BobbleFSTTransliterator(long reference) {
        nativeRef = 0L;
        setReference(reference);
    }

    long getReference() {
        return nativeRef;
    }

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
