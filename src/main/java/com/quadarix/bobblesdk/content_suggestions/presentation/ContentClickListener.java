package com.quadarix.bobblesdk.content_suggestions.presentation;

import android.net.Uri;

public interface ContentClickListener {

    public abstract static class ContentClickListenerDefaults {
        /**
         * Bit 2 of the mask marks str as omitted, so it becomes null. A non-null obj is rejected.
         */
        public static void onContentClick$default(ContentClickListener contentClickListener, Uri uri, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onContentClick");
            }
            if ((i & 2) != 0) {
                str = null;
            }
            contentClickListener.onContentClick(uri, str);
        }
    }

    void onContentClick(Uri uri, String str);
}
