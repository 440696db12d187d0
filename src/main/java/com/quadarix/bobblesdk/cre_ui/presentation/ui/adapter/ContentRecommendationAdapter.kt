/*
 * Adapts a list of vertical-scrolling items into a grid of headers, content cells, view-more
 * buttons, error rows, loading placeholders and injected add-on views. Each item kind maps to a
 * view type. onCreateViewHolder inflates the matching binding and gives every root the same
 * spacing margins. bindItem then sizes and binds the holder. getSpanSize tells a grid layout
 * manager how many columns each position fills, and bindItem reuses that answer for staggered
 * full-span rows. Metadata and gender changes are not rebinds: they are broadcast as payloads over
 * the whole range, and content holders read the current metadata through a lambda.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ContentOrientationType
import com.quadarix.bobblesdk.core.utils.Dimension
import com.quadarix.bobblesdk.core.utils.getBiasedNewDimensionBasedOnAspectRatio
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.resolveAspectRatio
import com.quadarix.bobblesdk.cre_ui.databinding.ContentItemBinding
import com.quadarix.bobblesdk.cre_ui.databinding.ErrorLayoutBinding
import com.quadarix.bobblesdk.cre_ui.databinding.HeaderItemBinding
import com.quadarix.bobblesdk.cre_ui.databinding.PlaceholderItemBinding
import com.quadarix.bobblesdk.cre_ui.databinding.ViewMoreItemBinding
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter
import com.quadarix.bobblesdk.cre_ui.presentation.model.GenderUpdatePayload
import com.quadarix.bobblesdk.cre_ui.presentation.model.GridLayoutConfig
import com.quadarix.bobblesdk.cre_ui.presentation.model.MetadataUpdatePayload
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.ContentErrorViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.ContentViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.HeaderViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.ItemInjectorViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.SizedViewHolder
import com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder.ViewMoreViewHolder
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingAdapter
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback

internal class ContentRecommendationAdapter(
    private val renderingContext: ContentRenderingContext,
    private val displayConfig: ContentRecommendationView.DisplayConfig,
    private val uiProperty: GridLayoutConfig,
    private val itemInjectorAdapter: ItemInjectorAdapter?,
    diffUtilItemCallback: VerticalScrollingItemCallback,
    private val interactionCallback: InteractionCallback,
) : VerticalScrollingAdapter(diffUtilItemCallback) {

    /**
     * Setting either metadata sends MetadataUpdatePayload to every position, so bound content
     * holders refresh in place. The lambda built in onCreateViewHolder reads these fields on
     * demand.
     */
    var firstMetadata: ContentMetadata? = null
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount, MetadataUpdatePayload)
        }
    var secondMetadata: ContentMetadata? = null
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount, MetadataUpdatePayload)
        }

    /**
     * bindItem compares each span size against this value to decide whether a staggered item spans
     * the full row.
     */
    val featuredSpanCount: Int
        get() = uiProperty.spanCount

    /**
     * Gives the number of columns an item occupies. Headers, errors and the first loading
     * placeholder always fill the row, and content always takes one cell.
     */
    fun getSpanSize(position: Int): Int {
        return when (getItemViewType(position)) {
            TYPE_HEADER -> uiProperty.spanCount
            VIEW_TYPE_CONTENT -> 1
            // With applyPadding set, a staggered layout gives view-more the whole row, and any
            // other layout gives it two columns. Without padding it always fills the row. For
            // example, spanCount 4 with padding in a non-staggered grid gives 2.
            VIEW_TYPE_VIEW_MORE -> if (uiProperty.applyPadding) if (uiProperty.layoutManagerType == LayoutManagerType.STAGGERED) uiProperty.spanCount else 2 else uiProperty.spanCount
            TYPE_ERROR -> uiProperty.spanCount
            // A loading placeholder at position 0 always fills the row. With a banner placeholder,
            // position 1 does too. Every other placeholder takes one cell.
            TYPE_LOADING -> if (position == 0) uiProperty.spanCount else if (uiProperty.enableBannerPlaceholder && position == 1) {
                uiProperty.spanCount
            } else {
                1
            }
            else -> if (getItem(position) is VsListItem.AddOnItem) {
                if (isAddOnSpanFull(position)) uiProperty.spanCount else 1
            } else {
                throw Exception("Unknown viewType")
            }
        }
    }

    /**
     * Sends a partial update so a content holder can show or hide its selection state without
     * rebinding its content.
     */
    fun refreshItemState(position: Int, selected: Boolean) {
        notifyItemChanged(
            position,
            if (selected) ContentViewHolder.showPayload else ContentViewHolder.hidePayload
        )
    }

    /**
     * Broadcasts the gender to every position as a payload. bindItem lets it through to content
     * and add-on holders only.
     */
    fun updateGender(gender: Gender) {
        notifyItemRangeChanged(0, itemCount, GenderUpdatePayload(gender))
    }

    /**
     * Tags the injector's own view type with the flag bits so it cannot collide with the built-in
     * types 0 to 5. For example, inner type 3 becomes 0xf03. Throws when no injector was supplied.
     */
    private fun getAddOnViewType(addOn: Any?): Int {
        val adapter = itemInjectorAdapter ?: throw Exception("No addOnAdapter found")
        return adapter.getItemViewType(addOn) or ADD_ON_VIEW_TYPE_FLAG
    }

    /**
     * requireNotNull throws if add-on items are present without an injector.
     */
    private fun isAddOnSpanFull(position: Int): Boolean {
        val addOnItem = getItem(position) as VsListItem.AddOnItem
        return requireNotNull(itemInjectorAdapter).isItemSpanFull(addOnItem.addOn)
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is VsListItem.AddOnItem -> getAddOnViewType(item.addOn)
            is VsListItem.ContentItem -> when (val data = item.data) {
                is BobbleContent, null -> VIEW_TYPE_CONTENT
                else -> throw IllegalStateException("Cannot determine viewType for Item type: ${data::class.java.name}")
            }

            is VsListItem.ErrorItem -> TYPE_ERROR
            is VsListItem.HeaderItem -> TYPE_HEADER
            is VsListItem.ViewMoreItem -> VIEW_TYPE_VIEW_MORE
            is VsListItem.LoadingItem -> TYPE_LOADING
            // A null item at a bound position is treated as a hard error rather than a
            // placeholder.
            null -> throw Exception("Item at $position cannot be null")
        }
    }

    /**
     * Full-span marking runs first for every holder, because recycled holders may carry a stale
     * isFullSpan from their previous position.
     */
    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        item: VsListItem,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as BindingViewHolder
        val layoutParams = holder.itemView.layoutParams
        (layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
            getSpanSize(position) == featuredSpanCount

        // Metadata and gender payloads only concern content and add-on holders. Headers,
        // view-more, error and placeholder holders skip binding when one is present.
        val hasUpdatePayload = payloads.any { it is MetadataUpdatePayload || it is GenderUpdatePayload }
        // Add-on holders always receive the item and raw payloads, and leave before the built-in
        // branches run.
        if (holder is ItemInjectorViewHolder) {
            holder.bindInnerHolder(
                position, (item as VsListItem.AddOnItem).addOn, payloads
            )
            return
        }

        if (!hasUpdatePayload || holder is ContentViewHolder) {
            if (holder is ContentViewHolder) {
                item as VsListItem.ContentItem
                val contentItem = item.data as BobbleContent?
                val contentLayoutParams = holder.binding.root.layoutParams
                // The cell starts as an itemWidth square. Non-square content is resized with a
                // landscape bias, keeping the square if the resize yields null.
                var dimension = Dimension(uiProperty.itemWidth.toFloat(), uiProperty.itemWidth.toFloat())
                val aspectRatio = contentItem?.aspectRatio?.resolveAspectRatio()
                // Non-square content is resized to keep its aspect ratio
                if (aspectRatio != 1.0f && aspectRatio != null) {
                    dimension = aspectRatio.getBiasedNewDimensionBasedOnAspectRatio(
                        dimension,
                        ContentOrientationType.LANDSCAPE
                    ) ?: dimension
                }
                // extraPadding is added to both sides. For example, itemWidth 100, extraPadding 8
                // and square content give a 108 by 108 cell, while the width never depends on the
                // aspect ratio.
                contentLayoutParams.height = dimension.height.toInt() + uiProperty.extraPadding
                contentLayoutParams.width = uiProperty.itemWidth + uiProperty.extraPadding

                holder.bindContent(
                    contentItem,
                    item.categoryId,
                    payloads
                )

            } else if (holder is HeaderViewHolder) {
                holder.bind(item as VsListItem.HeaderItem)
            } else if (holder is ViewMoreViewHolder) {
                holder.bind(item as VsListItem.ViewMoreItem)
            } else if (holder is ContentErrorViewHolder) {
                holder.bind(item as VsListItem.ErrorItem, payloads)
            } else if (holder is SizedViewHolder) {
                // Placeholder size depends on its position and on whether the banner placeholder
                // is enabled, matching the span rule for TYPE_LOADING.
                holder.applySize(position, uiProperty.enableBannerPlaceholder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            TYPE_HEADER -> HeaderItemBinding.inflate(parent.layoutInflater, parent, false).apply {
                // A header is as wide as spanCount cells plus the gaps between them. For example,
                // itemWidth 100, spanCount 3 and spacing 8 give 300 + 16 = 316.
                root.layoutParams.width =
                    uiProperty.itemWidth * uiProperty.spanCount + (uiProperty.spanCount - 1) * uiProperty.spacing
            }.let { HeaderViewHolder(displayConfig, it) }

            VIEW_TYPE_CONTENT -> ContentItemBinding.inflate(parent.layoutInflater, parent, false)
                .let {
                    ContentViewHolder(
                        it,
                        displayConfig,
                        renderingContext,
                        { category ->
                            if (category == IntCategoryId(-3)) secondMetadata else firstMetadata
                        }
                    ) { item, data, view, load ->
                        interactionCallback.onContentClickListener(item, data, view, load)
                    }
                }

            VIEW_TYPE_VIEW_MORE -> {
                ViewMoreItemBinding.inflate(parent.layoutInflater, parent, false)
                    .let {
                        // A click reports to the callback first and then to the base adapter's
                        // notifyViewMore.
                        ViewMoreViewHolder(it, displayConfig, {
                            interactionCallback.onViewMoreClicked(it)
                            notifyViewMore(it)
                        }, {
                            interactionCallback.onViewMoreViewed(it)
                        })
                    }
            }

            TYPE_ERROR -> {
                ErrorLayoutBinding.inflate(parent.layoutInflater, parent, false)
                    .let { ContentErrorViewHolder(it, displayConfig) { notifyError(it) } }
            }

            TYPE_LOADING -> {
                PlaceholderItemBinding.inflate(
                    parent.layoutInflater,
                    parent,
                    false
                ).let { SizedViewHolder(displayConfig, it, uiProperty) }
            }

            else -> itemInjectorAdapter?.let {
                // XOR removes the flag that getAddOnViewType added, recovering the injector's own
                // type, for example 0xf03 back to 3. This works only when the injector's types use
                // none of the flag bits.
                ItemInjectorViewHolder.create(viewType xor ADD_ON_VIEW_TYPE_FLAG, parent, it)
            } ?: throw Exception("No addOnAdapter provided for addOns")
        }
        // Inflating with the parent gives the root parent-generated layout params, and this cast
        // requires them to be margin params. The same spacing is applied on all four sides of
        // every holder.
        val layoutParams = holder.binding.root.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginEnd = uiProperty.spacing
        layoutParams.marginStart = uiProperty.spacing
        layoutParams.topMargin = uiProperty.spacing
        layoutParams.bottomMargin = uiProperty.spacing
        holder.binding.root.layoutParams = layoutParams

        return holder
    }

    /**
     * Content holders get their own cleanup after the base adapter's recycling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ContentViewHolder) {
            holder.onRecycled()
        }
    }

    /**
     * Receives user actions from content and view-more holders. The adapter only forwards these
     * actions and keeps no state for them.
     */
    interface InteractionCallback {
        fun onContentClickListener(item: BobbleContent, data: ContentMetadata?, view: View, loadImageMetaData: Boolean)
        fun onViewMoreClicked(viewMoreItem: VsListItem.ViewMoreItem)
        fun onViewMoreViewed(viewMoreItem: VsListItem.ViewMoreItem)
    }

    /**
     * View type constants for the built-in item kinds. Add-on types are kept apart from them by
     * ADD_ON_VIEW_TYPE_FLAG.
     */
    companion object {

        private const val TYPE_HEADER = 0

        private const val VIEW_TYPE_CONTENT = 1

        private const val VIEW_TYPE_VIEW_MORE = 2

        private const val TYPE_ERROR = 4

        private const val TYPE_LOADING = 5

        // Marks view types that belong to injected add-on items
        private const val ADD_ON_VIEW_TYPE_FLAG = 0xf00
    }
}
