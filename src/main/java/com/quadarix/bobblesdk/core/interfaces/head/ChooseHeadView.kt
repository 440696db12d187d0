/*
 * Defines the base view for the head-selection panel, a ConstraintLayout whose subclasses take
 * event parameters and a listener for closing the panel or opening the camera. Nested types carry
 * the branding choice and the colour settings.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class ChooseHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    sealed class Type {
        object NonBrandedType : Type()
        /**
         * The branded variant carries a logo id and a view height, while NonBrandedType is a
         * single shared object with no data.
         */
        class BrandedType(val logo: Int, val viewHeight: Int) : Type()
    }

    class ThemeParams {
        var primaryColor: Int = Color.GREEN
        var topBarColor: Int = Color.GRAY
        var backgroundColor: Int = Color.WHITE
        var itemBackgroundColor: Int = Color.WHITE
        /**
         * A value of 0 is a fully transparent ARGB colour, unlike the other fields, which default
         * to visible colours.
         */
        var borderColor: Int = 0
        var titleTextColor: Int = Color.BLACK
        var itemTextColor: Int = Color.BLACK
        /**
         * A null value means unset, which is distinct from an explicit false.
         */
        var isFromKeyboard: Boolean? = null
    }

    abstract fun updateEventParams(
        isKeyboardView: Boolean,
        sourcePackId: Int,
        screenName: String?
    )

    abstract fun setChooseHeadInterface(listener: ChooseHeadViewListener)

    interface ChooseHeadViewListener {
        fun closeChooseHeadUi()
        fun openCameraView()
    }
}
