/*
 * Paging adapter that shows BobbleContent items in one of two holder layouts chosen at
 * construction. Every holder it creates gets the same visible-content counter map and click
 * callback. Each item is bound through the payload-aware path with the shared rendering context
 * and metadata, and holders release their resources when recycled. The refresh methods post
 * integer payloads so that a holder can update part of an item instead of being fully rebound.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext;
import com.quadarix.bobblesdk.content_core.model.ContentMetadata;
import com.quadarix.bobblesdk.content_suggestion.databinding.ContentItemBinding;
import com.quadarix.bobblesdk.content_suggestion.databinding.ContentSuggestionItemBinding;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Unit;

import androidx.paging.PagingDataAdapter;

public final class ContentSuggestionAdapter extends PagingDataAdapter {
    private final ContentMetadata contentMetadata;
    private final Function3 onContentClick;
    private final ContentRenderingContext renderingContext;
    private final kotlinx.coroutines.CoroutineScope viewScope;
    private final CSDViewHolder.CSDViewHolderType viewHolderType;
    /**
     * The same map object is passed to every holder this adapter creates.
     */
    private final Map visibleContentCounter;

    public ContentSuggestionAdapter(ContentRenderingContext renderingContext, ContentMetadata contentMetadata, Map visibleContentCounter, Function3 onContentClick, CSDViewHolder.CSDViewHolderType csdViewHolderType, kotlinx.coroutines.CoroutineScope viewScope) {
        // The diff callback lets submitted PagingData updates be compared item by item.
        super(new BobbleContentDiffCallback());
        Intrinsics.checkNotNullParameter(renderingContext, "renderingContext");
        Intrinsics.checkNotNullParameter(contentMetadata, "contentMetadata");
        Intrinsics.checkNotNullParameter(visibleContentCounter, "visibleContentCounter");
        Intrinsics.checkNotNullParameter(onContentClick, "onContentClick");
        Intrinsics.checkNotNullParameter(csdViewHolderType, "csdViewHolderType");
        Intrinsics.checkNotNullParameter(viewScope, "viewScope");
        this.renderingContext = renderingContext;
        this.contentMetadata = contentMetadata;
        this.visibleContentCounter = visibleContentCounter;
        this.onContentClick = onContentClick;
        this.viewHolderType = csdViewHolderType;
        this.viewScope = viewScope;
    }

    public final void clearPool() {
        // The rendering context is the same object passed to every bind, so this clears the pool
        // for all holders of this adapter.
        this.renderingContext.clearViewPool();
    }

    public final void refreshItemRendering(int position) {
        // Payload 2 arrives in the payloads list of bindItemWithPayloads. RecyclerView keeps the
        // existing holder instead of doing a full rebind.
        notifyItemChanged(position, 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CSDViewHolder) viewHolder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleViewHolder((CSDViewHolder) viewHolder);
    }

    public void bindItem(CSDViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

    public void bindItemWithPayloads(CSDViewHolder holder, int position, List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // PagingDataAdapter's getItem can return null for a placeholder, and that value is passed
        // to bind unchanged.
        BobbleContent bobbleContent = (BobbleContent) getItem(position);
        ContentRenderingContext contentRenderingContext = this.renderingContext;
        ContentMetadata contentMetadata = this.contentMetadata;
        // Sets the flag on the single metadata object the adapter holds, so it stays true for
        // every later bind as well.
        contentMetadata.setLogWhenRendering(true);
        Unit unit = Unit.INSTANCE;
        holder.bind(bobbleContent, contentRenderingContext, contentMetadata, payloads);
    }

    @Override
    public CSDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The type is fixed for each adapter, so all holders share one layout and viewType is
        // ignored.
        switch (this.viewHolderType) {
            case CSDV2: {
                ContentSuggestionItemBinding binding = ContentSuggestionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
                return new ContentViewHolder(binding, this.visibleContentCounter, this.onContentClick);
            }
            case CSDV3: {
                ContentItemBinding binding = ContentItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
                // Only the CSDV3 holder receives the coroutine scope.
                return new ContentViewHolder2(binding, this.visibleContentCounter, this.onContentClick, this.viewScope);
            }
            default:
                // Reached only for a holder type other than CSDV2 or CSDV3.
                throw new NoWhenBranchMatchedException();
        }
    }

    public void recycleViewHolder(CSDViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The superclass handling runs first, then the holder's own recycle.
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public final void refreshItemVisibility(int position) {
        // Same partial-update path as refreshItemRendering, with payload 1.
        notifyItemChanged(position, 1);
    }

    public final void refreshItemState(int position) {
        // Same partial-update path, with payload 3.
        notifyItemChanged(position, 3);
    }

    /**
     * RecyclerView calls this overload for every bind, with an empty payloads list for a full
     * bind, so all item binding runs through bindItemWithPayloads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindItemWithPayloads((CSDViewHolder) viewHolder, position, payloads);
    }
}
