/*
 * Defines the base floating head icon, a CardView whose subclasses set colour, animate text and
 * take event parameters. The host registers a listener whose callbacks request the choose-head
 * panel or the head-creation flow.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView

abstract class HeadFloatingIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * This field is protected so subclasses can invoke the registered callbacks, and it is null
     * until a listener is set.
     */
    protected var listener: HeadFloatingIconListener? = null
    abstract fun setPrimaryColor(@ColorInt primaryColor: Int)
    abstract fun animateText()
	abstract fun updateEventParams(
        isKeyboardView: Boolean,
        screenName: String?,
        sourcePackId: Int?
    )
    /**
     * Passing null removes the current listener.
     */
    fun setOnHeadPanelOpenListener(listener: HeadFloatingIconListener?) {
        this.listener = listener
    }

    interface HeadFloatingIconListener {
        fun onOpenChooseHeadPanel()
        fun onLaunchHeadCreationFlow()
    }
}
