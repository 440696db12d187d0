package com.quadarix.bobblesdk.generic_content_card.view;

import android.content.Context;
import android.view.ViewGroup;

import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool;

/**
 * View Pool implementation for reusability of the generic card content views.
 *
 * @param maxPoolSize Maximum views that can be stored for reuse at a given time.
 */
public final class GenericCardContentViewPool extends ViewRecyclerPool<GenericCardContentView> {

    public GenericCardContentViewPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean canRecycle(GenericCardContentView view) {
        // Every view is accepted back into the pool.
        return true;
    }

    @Override
    public GenericCardContentView onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        return new GenericCardContentView(context, null);
    }

    @Override
    public void onDestroyed(GenericCardContentView view) {
        // The preview image is released the same way whether the view is discarded or recycled.
        view.getPreviewImage().onViewRecycled();
    }

    @Override
    public void onRecycled(GenericCardContentView view) {
        view.getPreviewImage().onViewRecycled();
    }
}
