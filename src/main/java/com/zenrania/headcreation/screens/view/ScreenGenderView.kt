/*
 * Gender picker screen with a male option and a female option. The host registers a Boolean
 * callback, which receives true when s2Male is clicked and false when s2Female is clicked. Both
 * clicks are routed through one shared StressProofClickListener. setTheme swaps the option icons,
 * their backgrounds and the subheading colours between dark and light resources, and it can be
 * called again at any time to switch.
 */
package com.zenrania.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenrania.headcreation.R
import com.zenrania.headcreation.databinding.ScreenGenderBinding
import com.zenrania.headcreation.utils.StressProofClickListener

class ScreenGenderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var binding: ScreenGenderBinding

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ScreenGenderBinding.inflate(layoutInflater, this)
    }

    fun setGenderClickListener(genderClickListener: (Boolean) -> Unit) {
        val clickListener = object : StressProofClickListener() {
            // Only s2Male and s2Female are given this listener here. Any other view falls through
            // both checks and triggers nothing.
            override fun onHandleClick(view: View) {
                if (view == binding.s2Male) {
                    genderClickListener(true)
                } else if (view == binding.s2Female) {
                    genderClickListener(false)
                }
            }
        }
        // Registering again replaces the listener on both options, so only the latest callback is
        // invoked.
        binding.s2Male.setOnClickListener(clickListener)
        binding.s2Female.setOnClickListener(clickListener)
    }

    /**
     * Each branch sets the same six properties, so switching theme fully overwrites the resources
     * of the previous theme.
     */
    fun setTheme(isDarkTheme: Boolean) {
        val context = context
        if (isDarkTheme) {
            binding.s2MaleIcon.setImageResource(R.drawable.ic_s2_male_dark)
            binding.s2FemaleIcon.setImageResource(R.drawable.ic_s2_female_dark)
            binding.s2Male.setBackgroundResource(R.drawable.rectangle_8_dp_dark)
            binding.s2Female.setBackgroundResource(R.drawable.rectangle_8_dp_dark)
            binding.femaleSubheading.setTextColor(ContextCompat.getColor(context, R.color.EightyPercentWhite))
            binding.maleSubheading.setTextColor(ContextCompat.getColor(context, R.color.EightyPercentWhite))
        } else {
            binding.s2MaleIcon.setImageResource(R.drawable.ic_s2_male_light)
            binding.s2FemaleIcon.setImageResource(R.drawable.ic_s2_female_light)
            binding.s2Male.setBackgroundResource(R.drawable.rectangle_8_dp)
            binding.s2Female.setBackgroundResource(R.drawable.rectangle_8_dp)
            binding.femaleSubheading.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.maleSubheading.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

}
