/*
 * Pools ContentPreviewView instances up to the given capacity. New views are created with the
 * parent's context, and every view is accepted for recycling. Both the recycle and destroy
 * callbacks end in onViewRecycled, so a pooled view and a discarded view are reset the same way.
 */
package com.quadarix.bobblesdk.content;

import android.content.Context;
import android.view.ViewGroup;

import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;
import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool;

import kotlin.jvm.internal.Intrinsics;

public final class ContentPreviewRecyclerPool extends ViewRecyclerPool<ContentPreviewView> {
    public ContentPreviewRecyclerPool(int capacity) {
        super(capacity);
    }

    /**
     * Returns true for every view, so canRecycle never refuses one.
     */
    public boolean isRecyclable(ContentPreviewView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return true;
    }

    @Override
    public ContentPreviewView onCreateView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The parent's context gives the new view the parent's theme and resources.
        return new ContentPreviewView(context);
    }

    public void releasePreview(ContentPreviewView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.onViewRecycled();
    }

    @Override
    public boolean canRecycle(ContentPreviewView view) {
        return isRecyclable(view);
    }

    public void recyclePreview(ContentPreviewView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.onViewRecycled();
    }

    @Override
    public void onDestroyed(ContentPreviewView view) {
        // Destroying a view performs the same reset as recycling it; there is no separate
        // teardown.
        releasePreview(view);
    }

    @Override
    public void onRecycled(ContentPreviewView view) {
        recyclePreview(view);
    }
}
