/*
 * Sizes placeholder cells to match the grid slot they stand in for. applySize picks a shape from
 * the position and whether the list is an embed type: a full-width banner, a strip one header line
 * tall, or a grid cell. It then adds extraPadding to both the width and height of the item's
 * layout params.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.view.ViewGroup
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.newStaticLayout
import com.quadarix.bobblesdk.cre_ui.R
import com.quadarix.bobblesdk.cre_ui.databinding.PlaceholderItemBinding
import com.quadarix.bobblesdk.cre_ui.presentation.model.GridLayoutConfig
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import kotlin.random.Random

internal class SizedViewHolder(
    displayConfig: ContentRecommendationView.DisplayConfig,
    binding: PlaceholderItemBinding,
    private val uiProperty: GridLayoutConfig
) : BindingViewHolder(binding) {

    init {
        // Set background color for placeholder
        (binding.placeholderView.background as? GradientDrawable)?.setColor(displayConfig.placeholderColor)
    }

    fun applySize(position: Int, isEmbedType: Boolean) {
        val width: Int
        val height: Int
        if (position == 0 && isEmbedType) {
            // For example, itemWidth 100, spanCount 3 and spacing 8 give 300 + 8*2*2 = 332 wide,
            // and 332*450/1344 = 111 high after integer division.
            width =
                uiProperty.itemWidth * uiProperty.spanCount + uiProperty.spacing * 2 * (uiProperty.spanCount - 1)
            height = width * 450 / 1344
        } else if ((isEmbedType && position == 1) || position == 0) {
            // This covers position 0 in non-embed lists and position 1 after the embed banner. Its
            // height is one line of "F" laid out at the header text size in a medium sans-serif
            // font.
            width = (uiProperty.itemWidth * 0.9f).toInt()
            val textPaint = TextPaint()
            textPaint.textSize = binding.root.context.resources.getDimension(R.dimen.header_text_size)

            val customFont = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textPaint.typeface = customFont
            val layout = newStaticLayout("F", textPaint, width)
            height = layout.height
        } else {
            width = uiProperty.itemWidth
            height = when (uiProperty.layoutManagerType) {
                // Staggered grids get a random height of 0.8 to 1.4 times the width, because the
                // upper bound 15 of nextInt is exclusive.
                LayoutManagerType.STAGGERED -> width * Random.nextInt(8, 15) / 10
                else -> width
            }
        }
        val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.width = (width + uiProperty.extraPadding)
        params.height = ((height + uiProperty.extraPadding))
        itemView.layoutParams = params
    }
}
