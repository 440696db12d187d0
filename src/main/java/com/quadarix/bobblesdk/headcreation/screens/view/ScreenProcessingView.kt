/*
 * Processing screen whose setTheme colors the message text, while a one-time layout check hides
 * the carousel when it turns out narrow relative to the display.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.databinding.StickerCarouselBinding2
import kotlin.math.ceil

internal class ScreenProcessingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    var binding: StickerCarouselBinding2

    init {
        binding = StickerCarouselBinding2.inflate(LayoutInflater.from(context), this)
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val width = binding.carouselView.width
                    // A zero width means the carousel has not been measured yet, so the listener
                    // stays registered for the next layout pass.
                    if (width != 0) {
                        // The listener is removed before the check so the check runs once; after
                        // the carousel is hidden, this class never shows it again.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Hide the carousel when it takes less than 60% of the screen width
                        val screenPercentage = ceil(100f * width / resources.displayMetrics.widthPixels)
                        if (screenPercentage < 60f) {
                            binding.carouselView.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    // Failures are logged instead of being thrown out of the layout callback.
                    BLog.printStackTrace(e)
                }
            }
        })
    }

    fun setTheme(isLightTheme: Boolean) {
        if (isLightTheme) {
            binding.textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.lightThemeText
                )
            )
        } else {
            binding.textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.darkThemeText
                )
            )
        }
    }
}
