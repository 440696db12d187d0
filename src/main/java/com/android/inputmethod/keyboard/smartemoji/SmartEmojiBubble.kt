/*
 * Places a tappable bubble inside a caller-supplied frame, sized and positioned from an optional
 * icon configuration, with its content shown by an embedded content view. loadView is the entry
 * point: it stores the frame, clears any tagged bubble already in it, adds this view with margins,
 * gravity and size, then attaches the inflated layout. The stored frame is shared state that
 * onConfigurationChanged reuses to clear the bubble again. Each removal also launches a coroutine
 * in the keyboard's open scope.
 */
package com.android.inputmethod.keyboard.smartemoji

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.viewbinding.SmartEmojiBubbleBinding

import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.pixelsToDp

import kotlinx.coroutines.launch

class SmartEmojiBubble @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    /**
     * The layout is inflated without attaching, so loadView adds it. The click listener reads
     * onViewTap when a tap happens, so a later assignment takes effect without a new listener.
     */
    private val binding = SmartEmojiBubbleBinding.inflate(LayoutInflater.from(context), this, false)
        .apply { root.setOnClickListener { onViewTap?.invoke() } }
    val contentView: BobbleContentView = binding.bobbleContent
    private var mainFrame: View? = null
    private var onViewTap: (() -> Unit)? = null

    fun loadView(
        mainFrame: View?,
        yOffset: Int,
        smartEmojiConfig: IconDetails?,
        displayDensity: Float,
        onViewTap: (() -> Unit)? = null
    ) {
        if (mainFrame != null) {
            this.mainFrame = mainFrame
            removeAndAddBubble(mainFrame, yOffset, smartEmojiConfig, displayDensity)
            // Adding a view that already has a parent throws, so repeated loadView calls attach
            // the root only once.
            if (binding.root.parent == null) addView(binding.root)
        }
        // This is set even when mainFrame is null, so such a call still replaces or clears the tap
        // callback.
        this.onViewTap = onViewTap
    }

    private fun removeAndAddBubble(
        view: View,
        yOffset: Int,
        smartEmojiConfig: IconDetails?,
        displayDensity: Float
    ) {
        // The tag lets removeExistingView find this bubble, and any earlier one, before it is
        // re-added below.
        this.tag = "smart_emoji_view"
        removeExistingView(view)
        // The frame must be a FrameLayout; any other view makes this cast throw.
        val mainFrame = view as FrameLayout
        mainFrame.addView(this)
        val layoutParam = this.layoutParams as FrameLayout.LayoutParams
        layoutParam.topMargin = yOffset
        smartEmojiConfig?.let { cfg ->
            cfg.position.let {
                // Only a position starting with "start" aligns to the start edge. A null or any
                // other value goes to the end edge. A missing margin defaults to 3 before
                // conversion.
                if (it?.startsWith("start") == true) {
                    val horizontalMargin = 3
                    layoutParam.marginStart =
                        (cfg.horizontalMargin ?: horizontalMargin).pixelsToDp(displayDensity)
                    layoutParam.gravity = Gravity.START
                } else {
                    val horizontalMargin = 3
                    layoutParam.marginEnd =
                        (cfg.horizontalMargin ?: horizontalMargin).pixelsToDp(displayDensity)
                    layoutParam.gravity = Gravity.END
                }
            }
            // With no configured size, the bubble is 50 by 50 before density conversion.
            layoutParam.height = (cfg.height ?: 50).pixelsToDp(displayDensity)
            layoutParam.width = (cfg.width ?: 50).pixelsToDp(displayDensity)
            if (cfg.contentVisibility == true) {
                // Corner radius and background apply only when contentVisibility is true. A null
                // radius gives 0f.
                binding.root.radius = cfg.radius?.pixelsToDp(displayDensity)?.toFloat() ?: 0f
                binding.root.setCardBackgroundColor(cfg.backgroundColor ?: Color.TRANSPARENT)
            }
        }
        this.layoutParams = layoutParam

        contentView.layoutParams = contentView.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        contentView.placeholder = ColorDrawable(Color.TRANSPARENT)
        // The bubble is only kept while the keyboard is in portrait
        post {
            if (Settings.getInstance().current.mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT) {
                removeExistingView(view)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // The stored frame is cleared before the superclass handles the change.
        removeExistingView(mainFrame)
        super.onConfigurationChanged(newConfig)
    }

    @Suppress("NestedBlockDepth")
    fun removeExistingView(view: View?) {

        if (view == null) return
        // Stores the frame so a later configuration change can clear it.
        this.mainFrame = view
        // Removes every tagged bubble from the frame
        do {
            val viewReference = (view as FrameLayout).findViewWithTag<View>("smart_emoji_view")
            if (viewReference != null) {
                view.removeView(viewReference)
                // One coroutine is launched for each removed view, and only while a keyboard
                // instance exists.
                KeyboardSwitcher.getInstance().bobbleKeyboard?.let {
                    it.keyboardOpenScope.launch {
                        removeSmartEmoji(it)
                    }
                }
            }
        } while (viewReference != null)
    }
}
