/*
 * Exposes HeadVariantWorker's simple class name, read once at class load, as a shared tag string.
 */
package com.quadarix.bobblesdk.headcreation.worker;

import androidx.annotation.NonNull;

public abstract class HeadVariantWorkerTag {

    private static final String tag = HeadVariantWorker.class.getSimpleName();

    @NonNull
    public static final String getTag() {
        return tag;
    }

}
