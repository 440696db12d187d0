package com.quadarix.bobblesdk.content_suggestions.presentation;

import android.net.Uri;

public interface ContentClickListener {

    public abstract static class ContentClickListenerDefaults {
        /**
         * Bit 2 of the mask marks shareText as omitted, so it becomes null. A non-null obj is rejected.
         */
        public static void onContentClick$default(ContentClickListener contentClickListener, Uri uri, String shareText, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onContentClick");
            }
            if ((mask & 2) != 0) {
                shareText = null;
            }
            contentClickListener.onContentClick(uri, shareText);
        }
    }

    void onContentClick(Uri uri, String shareText);
}
