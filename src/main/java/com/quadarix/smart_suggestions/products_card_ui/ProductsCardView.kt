package com.quadarix.smart_suggestions.products_card_ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.databinding.ProductsCardBinding
import com.quadarix.smart_suggestions.R
import calsaren.getDimensionOrZero

/**
 * Card showing a product icon, a smaller sub-type icon and up to three text lines. When there is
 * no title it shows the images only.
 */
class ProductsCardView(currentContext: Context, attrs: AttributeSet? = null) :
    ImpressionConstraintLayout(currentContext, attrs) {

    /**
     * Inflating with this view as parent attaches the layout's children directly to the card.
     */
    private val binding: ProductsCardBinding = ProductsCardBinding.inflate(layoutInflater, this)
    private val productsCardsUiProcessor = TextLayoutCalculator()

    /**
     * Configures the UI of the card by setting the text for the title and subtitle,
     * and adjusting their maximum width and lines.
     * @param binding View binding for the ProductsCardView items.
     * @param title Title text to be displayed.
     * @param subTitle SubTitle text to be displayed.
     * @param iconAspectRatio Aspect ratio of the icon.
     */
    private fun configureCardUI(
        binding: ProductsCardBinding,
        title: Spanned?,
        subTitle: Spanned?,
        ctaText: Spanned?,
        iconAspectRatio: Float
    ) {
        // Width, line counts and font sizes all come from the processor, based on the icon ratio
        // and the three texts.
        val processingAttributes = productsCardsUiProcessor.processAttributes(
            ProcessingAttributes(
                iconAspectRatio,
                title,
                subTitle,
                ctaText
            )
        )
        binding.apply {
            titleView.maxWidth = processingAttributes.maxWidth
            subTitleView.maxWidth = processingAttributes.maxWidth
            ctaView.maxWidth = processingAttributes.maxWidth

            titleView.maxLines = processingAttributes.titleMaxLine
            subTitleView.maxLines = processingAttributes.subtitleMaxLines
            // The CTA is always kept to one line, whatever the processor returns.
            ctaView.maxLines = 1

            // The sizes are already in pixels, so COMPLEX_UNIT_PX stops them being scaled again by
            // density or font scale.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, processingAttributes.titleFontSizeInPx)
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, processingAttributes.subTitleFontSizeInPx)
        }

        binding.titleView.text = title
        binding.subTitleView.text = subTitle
        binding.ctaView.text = ctaText

        // Posting waits for the next layout pass, so the logged width is the measured one and not
        // zero.
        binding.titleView.post {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "QuickSearchView",
                        "configureCardUI: width: ${binding.titleView.width}  text: ${binding.titleView.text} subtext: ${binding.subTitleView.text}  cta: ${binding.ctaView.text}",
                        null
                    )
                )
            }
        }

    }

    /**
     * Loads an image into the specified [imageView] with the given [aspectRatio] and [radius].
     *
     * @param aspectRatio The desired aspect ratio for the image.
     * @param imageView The ImageView where the image will be loaded.
     * @param context The context in which the image should be loaded.
     * @param imageUrl The URL of the image to load.
     * @param isApplyRatio Whether to apply the aspect ratio to the image. Default is true.
     * @param radius The radius for rounding the corners of the image. Default is [R.dimen.r_1].
     */
    private fun loadGivenImage(
        aspectRatio: Float,
        imageView: ShapeableImageView,
        context: Context,
        imageUrl: String?,
        isApplyRatio: Boolean = true,
        radius: Float = getDimensionOrZero(R.dimen.r_1)
    ) {
        // A null or empty URL hides the view instead of loading a placeholder.
        if (GeneralUtils.isValidContextForGlide(context) && imageUrl.isNullOrEmpty().not()) {
            if (isApplyRatio) imageView.setAspectRatio(aspectRatio)
            Glide.with(context)
                .load(imageUrl)
                .placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.placeHolderColor)))
                .into(imageView)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
        // The corner radius is applied even when the view is hidden, so every bind resets the
        // shape.
        imageView.shapeAppearanceModel = imageView.shapeAppearanceModel
            .toBuilder()
            .setAllCornerSizes(radius)
            .build()
    }

    /**
     * Sets the aspect ratio of the ImageView.
     *
     * @param aspectRatio The desired aspect ratio of the ImageView. For example, a value of 1.5f represents 1.5:1 aspect ratio.
     */
    private fun ImageView.setAspectRatio(aspectRatio: Float) {
        (layoutParams as ConstraintLayout.LayoutParams).apply {
            // A ratio of 1.5 gives "1.5:1". Zero width lets ConstraintLayout work out the width
            // from the height and this ratio.
            dimensionRatio = "$aspectRatio:1"
            width = 0.dp
        }.also {
            // Setting the params again requests a layout, so the new ratio takes effect.
            layoutParams = it
        }
    }

    /**
     * Sets the content of the ProductsCardView based on the provided [ProductsCardUiPayload].
     * @param item The payload containing data to populate the view.
     * @param shouldOverrideAspectRatio (Optional) Whether the icon is fitted into a fixed-width container instead of using its own aspect ratio.
     * @return The view binding of this card.
     */
    fun setContent(
        item: ProductsCardUiPayload,
        shouldOverrideAspectRatio: Boolean = false
    ): ProductsCardBinding {
        return binding.apply {
            // Each branch sets width, padding, background and scale type. A re-bound card could
            // switch mode and would otherwise keep the other mode's values.
            if(shouldOverrideAspectRatio){
                iconContainer.layoutParams = (iconContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = getDimensionOrZero(R.dimen.iconContainerWidth).toInt()
                }
                iconContainer.setPadding(getDimensionOrZero(R.dimen.iconContainerPadding).toInt())
                iconContainer.background = ContextCompat.getDrawable(iconContainer.context, R.drawable.selected_keyboard_background)
                defaultIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                defaultIcon.setBackgroundColor(ContextCompat.getColor(defaultIcon.context, R.color.white))
                (defaultIcon.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                }

            }else{
                iconContainer.layoutParams = (iconContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    endToStart = -1
                }
                iconContainer.setPadding(getDimensionOrZero(0).toInt())
                iconContainer.background = ContextCompat.getDrawable(iconContainer.context, R.drawable.product_card_background)
                defaultIcon.scaleType = ImageView.ScaleType.FIT_START
                defaultIcon.background = null
                defaultIcon.setContentPadding(
                    0.dp,
                    0.dp,
                    0.dp,
                    0.dp
                )
                (defaultIcon.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Load the main icon image
            loadGivenImage(
                item.iconAspectRatio,
                defaultIcon,
                context,
                item.iconUrl,
                isApplyRatio = !shouldOverrideAspectRatio
            )

            // Load the sub type icon image
            updateSubTypeIconAspectRatio(
                item.subTypeIconAspectRatio,
                item.iconAspectRatio,
                iconSubType
            )
            // The ratio is not applied here because the sub-type size was already fixed by
            // updateSubTypeIconAspectRatio.
            loadGivenImage(
                item.subTypeIconAspectRatio,
                iconSubType,
                context,
                item.subTypeIcon,
                isApplyRatio = false,
                radius = getDimensionOrZero(R.dimen.r_4)
            )
            val title = item.title

            // With a null or empty title the card is image-only. The subtitle and CTA are hidden
            // even if present, and their old texts stay set.
            if (title.isNullOrEmpty()
                    .not()
            ) {
                updateViewsForOnlyImageContent(false)
                configureCardUI(
                    binding,
                    title,
                    item.subTitle,
                    item.ctaText,
                    item.iconAspectRatio
                )
            } else {
                updateViewsForOnlyImageContent(true)
            }
        }
    }

    /**
     * Only the texts and their sizing change. Icons, the container and visibility are left as the
     * last setContent set them, so an image-only card keeps its texts hidden.
     */
    fun updateTitlesOnly(productsCardUiPayload: ProductsCardUiPayload) {
        binding.apply {
            configureCardUI(
                binding,
                productsCardUiPayload.title,
                productsCardUiPayload.subTitle,
                productsCardUiPayload.ctaText,
                productsCardUiPayload.iconAspectRatio
            )
        }
    }

    /**
     * Updates the aspect ratio of the subType icon, maintaining the aspect ratio based on a max height or width.
     *
     * @param inputAspectRatio The desired aspect ratio for the subtype icon.
     * @param referenceAspectRatio The reference aspect ratio used to determine the size limit.
     * @param view The subType icon.
     */
    private fun updateSubTypeIconAspectRatio(inputAspectRatio:Float,referenceAspectRatio:Float, view: ShapeableImageView) {
        val constraintLayout: ConstraintLayout.LayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        // Both sides are reset before scaling, so a re-bound view does not keep the side stretched
        // on a previous bind.
        constraintLayout.height = getDimensionOrZero(R.dimen.subTypeIconSize).toInt() // Fixed height for consistent scaling
        constraintLayout.width = getDimensionOrZero(R.dimen.subTypeIconSize).toInt()  // Fixed width for consistent scaling
        // For a reference ratio of 1.5 the width limit is 150dp in pixels. The height limit is
        // always 100dp.
        val sizeLimit = 100.dp * referenceAspectRatio // Max limit allow on the bases of the container aspect ratio
        // A ratio of 2 doubles the width, up to sizeLimit. A ratio of 0.5 doubles the height, up
        // to 100dp. A ratio of 0 divides to infinity, so the height ends up at 100dp.
        if (inputAspectRatio >= 1f) {
            // If aspect ratio is greater than or equal to 1, scale width based on the aspect ratio
            constraintLayout.width = (getDimensionOrZero(R.dimen.subTypeIconSize) * inputAspectRatio)
                .coerceAtMost(sizeLimit).toInt()
        } else {
            // If aspect ratio is less than 1, scale height based on the aspect ratio
            constraintLayout.height = (getDimensionOrZero(R.dimen.subTypeIconSize) / inputAspectRatio)
                .coerceAtMost(100.dp.toFloat()).toInt()
        }
        view.layoutParams = constraintLayout
    }

    /**
     * Updates the visibility of views when there is only image content.
     *
     * @param isOnlyImage Indicates whether the content of the card is only an image.
     */
    private fun updateViewsForOnlyImageContent(isOnlyImage: Boolean): ProductsCardBinding {
        return binding.apply {
            if (isOnlyImage) {
                titleView.visibility = View.GONE
                subTitleView.visibility = View.GONE
                ctaView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                subTitleView.visibility = View.VISIBLE
                ctaView.visibility = View.VISIBLE
            }
        }
    }
}
