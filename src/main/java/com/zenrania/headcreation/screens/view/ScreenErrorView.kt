/*
 * Error screen layout with a try-again button and a later button. The host passes an
 * ErrorActionListener, and one shared click listener maps each button to its callback. setTheme
 * only recolours the error text for dark or light backgrounds.
 */
package com.zenrania.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenrania.headcreation.R
import com.zenrania.headcreation.databinding.ScreenErrorBinding
import com.zenrania.headcreation.utils.StressProofClickListener

class ScreenErrorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var binding: ScreenErrorBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = ScreenErrorBinding.inflate(inflater, this)
    }

    fun setErrorActionListener(errorActionListener: ErrorActionListener) {
        // One StressProofClickListener serves both buttons, so onHandleClick compares the clicked
        // view to tell them apart. Any other view matches neither check and is ignored.
        val clickListener = object : StressProofClickListener() {
            override fun onHandleClick(view: View) {
                if (view == binding.tryAgainButton) {
                    errorActionListener.onTryNowClick()
                } else if (view == binding.laterButton) {
                    errorActionListener.onLaterClick()
                }
            }
        }
        // Calling this again replaces the listeners on both buttons, so only the latest
        // ErrorActionListener receives clicks.
        binding.tryAgainButton.setOnClickListener(clickListener)
        binding.laterButton.setOnClickListener(clickListener)
    }

    fun setTheme(isDarkTheme: Boolean) {
        val context = context
        if (isDarkTheme) {
            binding.errorText.setTextColor(ContextCompat.getColor(context, R.color.SeventyPercentWhite))
        } else {
            binding.errorText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }
}
