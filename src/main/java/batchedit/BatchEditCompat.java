package batchedit;

import android.os.Build;

/** Where a delete closes its batch edit itself, before the word at the cursor is read again. */
public final class BatchEditCompat {
    private BatchEditCompat() {
    }

    /** True from Android 7.0 (API 24) on. */
    public static boolean needsExplicitBatchEnd() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
