/*
 * Renders a carousel banner and fades its background image as the inner list scrolls. load paints
 * the root with a three-colour top-to-bottom gradient and loads a background image, taking the
 * dark-theme or the regular values from the Carousel's background according to the current mode.
 * setAdapter supplies the inner RecyclerView's items. While the view is attached, a scroll
 * listener lowers or raises the image's alpha with horizontal scrolling, and detaching removes the
 * listeners again. Both load and onAttachedToWindow reset the image to fully opaque.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.ContextUtils.resolveLocale
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BaseBannerAdapter

internal class CarouselBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val binding =
        CarouselBannerBinding.inflate(LayoutInflater.from(context), this)

    fun load(
        carousel: Carousel
    ) {
        // Any exception while building the gradient is logged and swallowed. The root then keeps
        // whatever background it had before, and the image load below still runs.
        try {
            if (ContextUtils.isDarkMode(context)) {
                binding.root.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        carousel.background.darkThemeGradient.startColor,
                        carousel.background.darkThemeGradient.centerColor,
                        carousel.background.darkThemeGradient.endColor
                    )
                )

            } else {
                binding.root.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        carousel.background.gradient.startColor,
                        carousel.background.gradient.centerColor,
                        carousel.background.gradient.endColor
                    )
                )
            }
        } catch (e: Exception) {
            BLog.d("Carousel View Holder", "Error Parsing color code")
        }

        // Dark mode is checked again here, so the image choice always matches the gradient choice
        // above.
        if (ContextUtils.isDarkMode(context)) {
            Glide.with(context)
                .load(
                    carousel.background.darkThemeImageURL.resolveLocale(
                        context,
                    )
                )
                .into(binding.backgroundImage)
        } else {
            Glide.with(context)
                .load(
                    carousel.background.imageURL.resolveLocale(
                        context,
                    )
                )
                .into(binding.backgroundImage)
        }

        (binding.backgroundImage.layoutParams as? LayoutParams)?.dimensionRatio = "1.2"

        // A scroll may have faded the image earlier, so each load starts from full opacity.
        binding.backgroundImage.alpha = 1.0f

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.backgroundImage.alpha = 1.0f
        // Alpha changes by dx / 300 per scroll event. For example, scrolling 150 px forward takes
        // alpha from 1.0 to 0.5, and 300 px or more clamps it at 0. Scrolling back gives a
        // negative dx, which raises alpha again up to 1.
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The fade applies only while item 0 is at least partly visible. The hard cast
                // requires the list's layout manager to be a LinearLayoutManager and throws
                // otherwise.
                if ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
                    // Fade the background image with the horizontal scroll, clamped to [0, 1]
                    binding.backgroundImage.alpha =
                        binding.backgroundImage.alpha - dx / 300.0f
                    if (binding.backgroundImage.alpha > 1.0f) {
                        binding.backgroundImage.alpha = 1.0f
                    }
                    if (binding.backgroundImage.alpha < 0.0f) {
                        binding.backgroundImage.alpha = 0.0f
                    }
                }
            }
        }
        // A new listener is added on every attach, so the clear on detach is what keeps repeated
        // attach cycles from stacking listeners.
        binding.recyclerView.addOnScrollListener(listener)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This removes every scroll listener on the list, not just the one added in
        // onAttachedToWindow.
        binding.recyclerView.clearOnScrollListeners()
    }

    fun setAdapter(adapter: BaseBannerAdapter<*, *>) {
        binding.recyclerView.adapter = adapter
    }
}
