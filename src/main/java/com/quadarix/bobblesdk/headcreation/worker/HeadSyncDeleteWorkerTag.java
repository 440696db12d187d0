/*
 * Exposes HeadSyncDeleteWorker's simple class name, read once at class load, as a shared tag
 * string.
 */
package com.quadarix.bobblesdk.headcreation.worker;

import androidx.annotation.NonNull;

public abstract class HeadSyncDeleteWorkerTag {

    private static final String tag = HeadSyncDeleteWorker.class.getSimpleName();

    @NonNull
    public static final String getTag() {
        return tag;
    }

}
