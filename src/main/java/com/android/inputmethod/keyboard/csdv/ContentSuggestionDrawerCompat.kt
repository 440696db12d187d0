package com.android.inputmethod.keyboard.csdv

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import com.android.inputmethod.keyboard.csdv.config.CSDConfig
import com.quadarix.bobblesdk.content_suggestions.presentation.ContentClickListener
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Base of the keyboard's content suggestion drawers (V2 and V3): the keyboard opens, feeds and
 * closes a drawer through these members. A shared content is passed on to the drawer's listener,
 * and the drawer stops following the typed text until the user types again.
 */
abstract class ContentSuggestionDrawerCompat(
    config: CSDConfig,
    context: Context,
    attrs: AttributeSet?,
    val from: String,
) : FrameLayout(context, attrs), ContentClickListener {

    private val actionListener = config.actionListener
    private var contentShared = false

    abstract fun getContentSuggestionView(): ContentSuggestionView

    /** The category tabs the keyboard shows in its strip, or null when the drawer has none. */
    open fun getTabLayout(): View? = null

    open fun getTransitionListener(): MotionLayout.TransitionListener? = null

    open fun setTransitionListener(transitionListener: MotionLayout.TransitionListener) {}

    abstract fun loadView(csdConfig: CSDConfig)

    abstract fun hideSuggestions(from: String)

    fun hideContentSuggestionDrawer(from: String) = hideSuggestions(from)

    abstract fun onTextInput(text: String, hasInputTriggered: Boolean, isFromUpdate: Boolean)

    open fun openWithAnimation() {}

    abstract fun setPrimaryHead(head: BobbleHead?)

    abstract fun setSecondaryHead(headSecondary: BobbleHead?)

    fun isContentShared(): Boolean = contentShared

    fun setContentShared(shared: Boolean) {
        contentShared = shared
    }

    override fun onContentClick(uri: Uri?, str: String?) {
        contentShared = true
        // An export without a share uri has nothing to hand on.
        if (uri != null) actionListener?.onContentSuggestionShareClick(uri, str)
    }
}
