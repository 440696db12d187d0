/*
 * Pool of ImpressionImageView instances for the shared ViewRecyclerPool, capped at maxPoolSize.
 * New views are built in code from the parent's context and are cleared through their recycle
 * method whether the pool reuses or destroys them.
 */
package com.quadarix.bobblesdk.stories.domain.image_story;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool;
import com.quadarix.bobblesdk.core.views.ImpressionImageView;

public final class ImpressionImageViewPool extends ViewRecyclerPool<ImpressionImageView> {

    public ImpressionImageViewPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    public boolean isRecyclable(@NonNull ImpressionImageView view) {
        // Every view is accepted, so canRecycle never rejects one.
        return true;
    }

    @Override
    public ImpressionImageView onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // Built with no attributes and default style 0, and never added to parent.
        ImpressionImageView imageView = new ImpressionImageView(context, null, 0);
        return imageView;
    }

    public void destroyView(@NonNull ImpressionImageView view) {
        view.recycle();
    }

    @Override
    public boolean canRecycle(ImpressionImageView view) {
        return isRecyclable(view);
    }

    public void recycleView(@NonNull ImpressionImageView view) {
        view.recycle();
    }

    @Override
    public void onDestroyed(ImpressionImageView view) {
        destroyView(view);
    }

    @Override
    public void onRecycled(ImpressionImageView view) {
        recycleView(view);
    }

}
