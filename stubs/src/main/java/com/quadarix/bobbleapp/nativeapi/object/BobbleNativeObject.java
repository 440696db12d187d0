// Stand-in for the native API library's base class of objects backed by a native instance (the library's
// Java side ships with its .so, which no registry serves). It keeps the native reference and frees it once.
package com.quadarix.bobbleapp.nativeapi.object;

public abstract class BobbleNativeObject {
    private long reference;

    protected abstract void deleteNative(long ptr);

    protected void setReference(long reference) {
        this.reference = reference;
    }

    protected long getReference() {
        return reference;
    }

    @Override
    protected void finalize() throws Throwable {
        if (reference != 0) deleteNative(reference);
        reference = 0;
        super.finalize();
    }
}
