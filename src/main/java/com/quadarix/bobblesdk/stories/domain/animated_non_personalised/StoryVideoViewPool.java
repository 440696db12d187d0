/*
 * Pool of story video views for the shared ViewRecyclerPool, capped at maxPoolSize. It inflates
 * new views through the story video binding and resets them with onViewRecycled whether the pool
 * recycles or destroys them.
 */
package com.quadarix.bobblesdk.stories.domain.animated_non_personalised;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool;
import com.quadarix.bobblesdk.stories.databinding.BobbleStoryVideoViewBinding;

public final class StoryVideoViewPool extends ViewRecyclerPool<BobbleStoryVideoView> {
    public StoryVideoViewPool(int maxPoolSize) {
        super(maxPoolSize);
    }
    public boolean isRecyclable(@NonNull BobbleStoryVideoView view) {
        // Every view is accepted, so canRecycle never rejects one.
        return true;
    }

    @Override
    public BobbleStoryVideoView onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated with no parent, so the view starts detached; parent is used only for its
        // context.
        BobbleStoryVideoViewBinding binding = BobbleStoryVideoViewBinding.inflate(inflater, null, false);
        return binding.getRoot();
    }

    public void destroyView(@NonNull BobbleStoryVideoView view) {
        view.onViewRecycled();
    }

    @Override
    public boolean canRecycle(BobbleStoryVideoView view) {
        return isRecyclable(view);
    }

    public void recycleView(@NonNull BobbleStoryVideoView view) {
        view.onViewRecycled();
    }

    @Override
    public void onDestroyed(BobbleStoryVideoView view) {
        destroyView(view);
    }

    @Override
    public void onRecycled(BobbleStoryVideoView view) {
        recycleView(view);
    }

}
