/*
 * Horizontal, centred row of rounded call-to-action buttons built from a list of ButtonConfig.
 * addButton replaces the row's children with one inflated card per config. It sizes the cards by
 * weight, spaces them by a gap scaled to the button count, and sends each click to the callback
 * with that button's config. ButtonConfig describes one button and is read from JSON.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.ui

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor
import app.viewbinding.RoundedButtonCtaBinding

class StoryAdBottomCtaView : LinearLayout {

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * An empty list returns at once without clearing the row, so any buttons added earlier stay.
     * Otherwise the old children are removed first. Returns the card roots in input order.
     */
    fun addButton(buttonList: List<ButtonConfig>, callback: (ButtonConfig) -> Unit): List<View> {
        if (buttonList.isEmpty()) {
            return emptyList()
        }

        removeAllViews()

        if (buttonList.isNotEmpty()) {
            weightSum = buttonList.size.toFloat()
        }
        val lessThanTwoButtons = buttonList.size == 1
        // The horizontal gap is 12sdp split by the count. With three buttons, each side margin is
        // a third of 12sdp, and the top and bottom margins are a quarter of that.
        val gapSize: Int = (context.resources.getDimension(R.dimen._12sdp) / buttonList.size).toInt()
        val buttonViewList = mutableListOf<View>()
        buttonList.forEach { button ->
            val binding = RoundedButtonCtaBinding.inflate(LayoutInflater.from(context), this, false)
            binding.root.setCardBackgroundColor(button.backgroundColor)
            binding.ctaButton.text = button.text
            binding.ctaButton.setTextColor(button.textColor)
            binding.root.setOnClickListener {
                callback(button)
            }
            addView(
                binding.root,
                LayoutParams(
                    if (lessThanTwoButtons) {
                        LayoutParams.WRAP_CONTENT
                    } else {
                        LayoutParams.MATCH_PARENT
                    },
                    LayoutParams.MATCH_PARENT
                ).apply {
                    setMargins(gapSize, gapSize/4, gapSize, gapSize/4)
                    // With one button, weightSum is 1 and its weight 0.5, so the wrapped button
                    // gets only half the leftover width. With several, each card weighs 1 out of a
                    // weightSum equal to the count.
                    weight = if (lessThanTwoButtons) {
                        0.5f
                    } else {
                        1f
                    }
                    gravity = Gravity.CENTER
                }
            )
            buttonViewList.add(binding.root)
        }
        return buttonViewList
    }

    /**
     * deeplink may be null and is not read by this view. The colours default to black text on
     * white when omitted.
     */
    @JsonClass(generateAdapter = true)
    data class ButtonConfig(
        val text: String,
        val deeplink: String?,

        @HexColor
        val textColor: Int = Color.BLACK,

        @HexColor
        val backgroundColor: Int = Color.WHITE
    )
}
