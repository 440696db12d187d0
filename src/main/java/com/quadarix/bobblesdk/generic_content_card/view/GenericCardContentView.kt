/*
 * Binds a GenericCardContent to an inflated card layout, showing or hiding the preview image,
 * title, body and subtext depending on whether each value is present. Text goes through
 * TextUtil.parseHtmlWithTextSize with a per-field default size. Colours for text and background
 * are applied only when darkThemeEnabled is non-null. The body and subtext branches also
 * reposition actionText and topGuideline, so the card reflows when fields are missing.
 */
package com.quadarix.bobblesdk.generic_content_card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContent
import com.quadarix.bobblesdk.genericcontent.R
import com.quadarix.bobblesdk.genericcontent.databinding.GenericContentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GenericCardContentView(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    /**
     * Inflating with this view as parent places the layout's views inside this ConstraintLayout,
     * so binding's views are this view's children.
     */
    val binding: GenericContentBinding = GenericContentBinding.inflate(LayoutInflater.from(context), this@GenericCardContentView)
    val previewImage: GlideImageView = binding.previewImage
    /**
     * getDimension returns pixels as a Float, and toInt truncates it, for example 14.7 becomes 14.
     * The resources are read only on the first use.
     */
    private val defaultTitleSize by lazy { context.resources.getDimension(R.dimen.title_text_size).toInt() }
    private val defaultBodySize by lazy { context.resources.getDimension(R.dimen.body_text_size).toInt() }
    private val defaultSubTextSize by lazy { context.resources.getDimension(R.dimen.sub_text_size).toInt() }

    /**
     * Switching to Dispatchers.Main lets callers invoke this from any dispatcher while every view
     * change still happens on the main thread.
     */
    suspend fun loadView(data: GenericCardContent, contentMetadata: ContentMetadata?) = withContext(Dispatchers.Main) {

        val genericCardContent = data.genericCardContent

        data.previewUrl.ifNotNullAndEmpty({
            binding.cardView.visibility = View.VISIBLE
            // The URL load is started through the image view's launch with the current coroutine
            // scope. preferStaticContent stays null when no metadata is passed.
            previewImage.launch(this@withContext) {
                previewImage.setImageUrl(
                    url = it,
                    preferStaticContent = contentMetadata?.showStaticContent,
                )
            }

        }, {
            binding.cardView.visibility = View.GONE
        })

        genericCardContent.title.ifNotNullAndEmpty({
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = TextUtil.parseHtmlWithTextSize(
                text = it, defaultTextSize = defaultTitleSize
            )
            // Without a darkThemeEnabled value the title keeps the colour it already had, even
            // when titleTextColor is set.
            data.darkThemeEnabled?.let {
                genericCardContent.titleTextColor?.resolveColor(it)?.let { titleTextColor ->
                    binding.titleText.setTextColor(titleTextColor)
                }
            }
        }, {
            binding.titleText.visibility = View.GONE
        })

        genericCardContent.body.ifNotNullAndEmpty({
            binding.subtitleText.visibility = View.VISIBLE
            // With a body present, actionText is pinned below topGuideline.
            val constraintParams = binding.actionText.layoutParams as ConstraintLayout.LayoutParams
            constraintParams.topToBottom = binding.topGuideline.id
            binding.actionText.layoutParams = constraintParams

            binding.subtitleText.text = TextUtil.parseHtmlWithTextSize(
                text = it, defaultTextSize = defaultBodySize
            )

            data.darkThemeEnabled?.let {
                genericCardContent.bodyTextColor?.resolveColor(it)?.let { bodyTextColor ->
                    binding.subtitleText.setTextColor(bodyTextColor)
                }
            }
        }, {
            binding.subtitleText.visibility = View.GONE
            // With no body, actionText is pinned under titleText instead, so it moves up into the
            // space the hidden subtitle leaves.
            val constraintParams = binding.actionText.layoutParams as ConstraintLayout.LayoutParams
            constraintParams.topToBottom = binding.titleText.id
            binding.actionText.layoutParams = constraintParams
        })

        genericCardContent.subtext.ifNotNullAndEmpty({
            // Subtext moves topGuideline to 0.8 of the parent's size, leaving room below it for
            // actionText.
            binding.topGuideline.setGuidelinePercent(0.8f)
            binding.actionText.visibility = View.VISIBLE
            binding.actionText.text = TextUtil.parseHtmlWithTextSize(
                text = it, defaultTextSize = defaultSubTextSize
            )
            data.darkThemeEnabled?.let {
                genericCardContent.subTextColor?.resolveColor(it)?.let { subTextColor ->
                    binding.actionText.setTextColor(subTextColor)
                }
            }
        }, {
            binding.actionText.visibility = View.GONE
            // With no subtext the guideline goes to 1f, the far edge of the parent.
            binding.topGuideline.setGuidelinePercent(1f)
        })

        // The background tint changes only when both darkThemeEnabled and backgroundColor are
        // non-null. Otherwise the drawable keeps its current tint.
        data.darkThemeEnabled?.let {
            genericCardContent.backgroundColor?.let { backgroundColor ->
                binding.impressionLayout.background?.setTint(backgroundColor.resolveColor(it))
            }
        }

        // Without a preview image the asset column collapses to zero width
        genericCardContent.assetWidthPercentage?.let {
            val percentage = it.toFloat()
            binding.bottomGuideline.apply {
                val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                // When assetWidthPercentage is null, bottomGuideline keeps the position it already
                // had.
                layoutParams.guidePercent = if (data.previewUrl.isNullOrEmpty()) 0f else percentage
                this.layoutParams = layoutParams
            }
        }
    }
}
