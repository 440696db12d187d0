/*
 * View holder for a story banner that shows a story-of-the-day item through the SDK's stories
 * rendering context and reports taps to the caller. On bind it clears any earlier listener, loads
 * the story content, then attaches a listener that builds a link from the story id and a
 * CarouselEvents record before calling onBannerClick.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext;
import com.quadarix.bobblesdk.content_core.model.ContentMetadata;
import com.quadarix.bobblesdk.content_core.model.Story;
import com.quadarix.bobblesdk.cre_banners.databinding.ItemStoryBannerBinding;
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction;
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents;
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StoryBannerViewHolder extends RecyclerView.ViewHolder {
    private final ItemStoryBannerBinding binding;
    /**
     * Joined with the story id to form the link handed to onBannerClick; for example, id 42 gives
     * "story/sotd?id=42".
     */
    private final String storyLinkPrefix = "story/sotd?id=";

    public StoryBannerViewHolder(ItemStoryBannerBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * A null onBannerClick makes the tap do nothing; the CarouselEvents record carries the story
     * id as text, with "sotd" and "carousel" in its fourth and fifth slots.
     */
    private static final void onStoryClicked(Function2 onBannerClick, StoryBannerViewHolder storyBannerViewHolder, BannerAction.SotdAction storyItem, View view) {
        if (onBannerClick != null) {
            onBannerClick.invoke(storyBannerViewHolder.storyLinkPrefix + storyItem.getStory().getId(), new CarouselEvents(null, null, String.valueOf(storyItem.getStory().getId()), "sotd", "carousel", null, null, null));
        }
    }

    /**
     * Content and a click listener are set only for a ContentStory when the SDK has a stories
     * rendering context. Otherwise the reused view keeps whatever content an earlier bind gave it,
     * but has no click listener.
     */
    public final void bindStory(BannerAction.SotdAction storyItem, Function2<? super String, ? super CarouselEvents, Unit> onBannerClick) {
        // Holders are reused, so the previous item's listener is removed first; otherwise a tap on
        // an item that was not rendered would fire the old story's link.
        this.binding.getRoot().setOnClickListener(null);
        if (storyItem.getStory() instanceof Story.ContentStory) {
            ContentRenderingContext storiesRenderingContext = ContentBannersSdk.INSTANCE.getStoriesRenderingContext();
            if (storiesRenderingContext != null) {
                this.binding.storyView.setContentRenderingContext(storiesRenderingContext);
                ContentMetadata contentMetadata = ((Story.ContentStory) storyItem.getStory()).getContentMetadata();
                if (contentMetadata != null) {
                    // The metadata object taken from the story is changed in place before it is
                    // passed to setContent.
                    contentMetadata.setFitXY(true);
                }
                this.binding.storyView.setContent(((Story.ContentStory) storyItem.getStory()).getBobbleStory(), contentMetadata);
                final Function2<? super String, ? super CarouselEvents, Unit> clickListener = onBannerClick;
                final BannerAction.SotdAction clickedItem = storyItem;
                this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        StoryBannerViewHolder.onStoryClicked(clickListener, StoryBannerViewHolder.this, clickedItem, view);
                    }
                });
            }
        }
    }
}
