package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/** The progress spinner of the content screens, styled by the theme it is inflated in. */
class ThemedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    /** Inside the keyboard the spinner takes the keyboard theme's key text colour; elsewhere the app theme's. */
    fun update(inKeyboard: Boolean) {
        val theme = if (inKeyboard) BobbleCoreSDK.appController.getCurrentThemeWrapper() else null
        indeterminateTintList = theme?.let { ColorStateList.valueOf(it.keyTextColor) }
    }
}
