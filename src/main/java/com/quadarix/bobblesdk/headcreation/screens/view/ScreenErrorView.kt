/*
 * Error screen with a message and two buttons. setErrorActionListener routes button taps to the
 * given ErrorActionListener, and setTheme picks the message color for a light or dark theme.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.databinding.TextAndButtonsBinding
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener

internal class ScreenErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: TextAndButtonsBinding

    init {
        binding = TextAndButtonsBinding.inflate(
            LayoutInflater.from(context),
            this
        )
    }

    fun setErrorActionListener(errorActionListener: ErrorActionListener) {
        // One debounced listener serves both buttons and tells them apart by comparing the clicked
        // view with each binding field; a view that matches neither is ignored.
        val clickListener: DebouncedClickListener = object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                when (view) {
                    binding.secondButton -> {
                        errorActionListener.onLaterClicked()
                    }
                    binding.firstButton -> {
                        errorActionListener.onTryNowClicked()
                    }
                }
            }
        }
        // Calling again replaces both buttons' listeners, so only the latest ErrorActionListener
        // receives taps.
        binding.secondButton.setOnClickListener(clickListener)
        binding.firstButton.setOnClickListener(clickListener)
    }

    fun setTheme(isLightTheme: Boolean) {
        // Only the message text is recolored; the buttons keep their layout styling.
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
