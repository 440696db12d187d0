/*
 * Pools GenericContentView instances for reuse through the ViewRecyclerPool base class. New views
 * are built from the parent's context with no attribute set. Every view is accepted for recycling,
 * and both the recycle and the destroy callbacks release the preview image through onViewRecycled,
 * so no loaded image stays on a pooled or discarded view.
 */
package com.quadarix.bobblesdk.genericcontent.view;

import android.content.Context;
import android.view.ViewGroup;

import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool;

import kotlin.jvm.internal.Intrinsics;

public final class GenericContentViewPool extends ViewRecyclerPool<GenericContentView> {
    public GenericContentViewPool(int size) {
        super(size);
    }

    public boolean canRecycleView(GenericContentView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Every view is accepted, whatever its current state.
        return true;
    }

    @Override
    public GenericContentView onCreateView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return new GenericContentView(context, null);
    }

    public void recycleView(GenericContentView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.getPreviewImageView().onViewRecycled();
    }

    @Override
    public boolean canRecycle(GenericContentView view) {
        return canRecycleView(view);
    }

    public void destroyView(GenericContentView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.getPreviewImageView().onViewRecycled();
    }

    @Override
    public void onDestroyed(GenericContentView view) {
        recycleView(view);
    }

    @Override
    public void onRecycled(GenericContentView view) {
        destroyView(view);
    }
}
