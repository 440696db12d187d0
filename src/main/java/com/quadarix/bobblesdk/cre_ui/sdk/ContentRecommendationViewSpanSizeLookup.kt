/*
 * Lets a GridLayoutManager ask the ContentRecommendationAdapter how many spans each position
 * takes, so the adapter alone decides span sizes.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.recyclerview.widget.GridLayoutManager
import com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter.ContentRecommendationAdapter

internal class ContentRecommendationViewSpanSizeLookup(
    private val adapter: ContentRecommendationAdapter,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = adapter.getSpanSize(position)
}
