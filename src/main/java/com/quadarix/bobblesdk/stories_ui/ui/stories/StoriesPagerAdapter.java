/*
 * ViewPager2 adapter that shows one VerticalStoryPlayerView fragment per story in an append-only
 * list. addStories appends a batch and reports only the inserted range. Each fragment receives its
 * story, the listener current at creation time, and a supplier that reads the list again at the
 * fragment's position.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext;
import com.quadarix.bobblesdk.content_core.model.Story;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView;
import com.quadarix.bobblesdk.stories_ui.ui.views.VerticalStoryPlayerView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class StoriesPagerAdapter extends FragmentStateAdapter {
    private final ContentRenderingContext renderingContext ;
    private int pendingPlaceholders;
    private StoryPlayerView.StoryPlayerListener storyPlayerListener;

    public StoriesPagerAdapter(Fragment fa,ContentRenderingContext renderingContext){
        super(fa);
        Intrinsics.checkNotNullParameter(fa, "fa");
        Intrinsics.checkNotNullParameter(renderingContext, "renderingContext");
        this.renderingContext=renderingContext;
        pendingPlaceholders=0;
        this.stories = new ArrayList();
    }

    private ArrayList<Story> stories;

    public final void addStories(List<Story> list) {
        Intrinsics.checkNotNullParameter(list, "list");

        // The old size is captured before addAll so the notified range starts at the first new
        // item: with 5 stories already present and 3 added, this notifies (5, 3).
        int insertPosition=stories.size();

        this.stories.addAll(list);

        this.notifyItemRangeInserted(insertPosition, list.size());
    }
    /**
     * The listener is copied into each fragment when it is created, so fragments built before this
     * call keep the earlier or null listener.
     */
    public final void setStoryPlayerListener(StoryPlayerView.StoryPlayerListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.storyPlayerListener = listener;
    }
    @Override
    public int getItemCount() {
        return this.stories.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // An empty placeholder fragment is served once at the first position
        if (this.pendingPlaceholders != 0 && position == 0) {
            this.pendingPlaceholders = 0;
            return new Fragment();
        } else {
            VerticalStoryPlayerView storyPlayerFragment = new VerticalStoryPlayerView();
            storyPlayerFragment.setStory(stories.get(position));
            storyPlayerFragment.setStoryPlayerListener(this.storyPlayerListener);
            // Only the position is captured, so the supplier returns whatever story sits at that
            // index when it is called, not when the fragment was built.
            storyPlayerFragment.setGetStory(new Function0() {
                @Override
                public Story invoke() {
                    return stories.get(position);
                }
            });
            return storyPlayerFragment;
        }
    }

}
