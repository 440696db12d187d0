/*
 * Gender choice screen whose two tappable images report a Boolean to a callback, while setTheme
 * swaps icons, backgrounds and text colors between two fixed sets. The listener and the theme are
 * independent, so they can be set in either order, and each call to either replaces what the
 * previous call set.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.databinding.GuidelineImagesBinding
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener

internal class ScreenGenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: GuidelineImagesBinding

    init {
        binding = GuidelineImagesBinding.inflate(
            LayoutInflater.from(context),
            this
        )
    }

    /**
     * thirdImage reports true and firstImage reports false; the callback's return value is
     * discarded.
     */
    fun setGenderClickListener(genderClickListener: Function1<Boolean, Unit?>) {
        val clickListener: DebouncedClickListener = object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                when (view) {
                    binding.thirdImage -> genderClickListener.invoke(true)
                    binding.firstImage -> genderClickListener.invoke(false)
                }
            }
        }
        // secondImage and fourthImage get no listener and are changed only by setTheme.
        binding.thirdImage.setOnClickListener(clickListener)
        binding.firstImage.setOnClickListener(clickListener)
    }

    fun setTheme(isLightTheme: Boolean) {
        // Holds a color resource id, which ContextCompat.getColor resolves to an actual color for
        // both the title and the subtitle.
        val color: Int
        if (isLightTheme) {
            // The light theme pairs the male selected icon with the female unselected one and
            // gives both clickable images the selected background; the dark branch inverts all
            // three choices.
            binding.fourthImage.setImageResource(R.drawable.maleSelectedIcon)
            binding.secondImage.setImageResource(R.drawable.femaleUnselectedIcon)
            binding.thirdImage.setBackgroundResource(R.drawable.selectedBackground)
            binding.firstImage.setBackgroundResource(R.drawable.selectedBackground)
            color = R.color.lightThemeSecondaryText
            binding.titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
            binding.subtitleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
        } else {
            binding.fourthImage.setImageResource(R.drawable.maleUnselectedIcon)
            binding.secondImage.setImageResource(R.drawable.femaleSelectedIcon)
            binding.thirdImage.setBackgroundResource(R.drawable.unselectedBackground)
            binding.firstImage.setBackgroundResource(R.drawable.unselectedBackground)
            // The dark theme uses the dark text color, unlike the secondary text color used by the
            // light branch.
            color = R.color.darkThemeText
            binding.titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
            binding.subtitleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
        }
    }
}
