/*
 * Shows a content suggestion drawer inside a MotionLayout, styled with the current keyboard theme.
 * The init block inflates the binding, applies theme colours and registers the transition
 * listener. loadView must run before use: it fills the inner suggestion view from a CSDConfig and
 * wires the close and back buttons. onTextInput cleans the typed text, caps its length and
 * forwards it to the suggestion view. hideSuggestions and openWithAnimation play the same
 * hide_transition in opposite directions, and every completed transition ends in a delayed call to
 * onSuggestionDrawerCloseTransitionEnd, including an opening one.
 */
package com.android.inputmethod.keyboard.csdv.csdv3

import ai.mint.keyboard.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat

import databinding.ContentSuggestionV3Binding

import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat
import com.android.inputmethod.keyboard.csdv.changeAlpha
import com.android.inputmethod.keyboard.csdv.config.CSDConfig
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionListener
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.preferences.ContentPrefs2
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.quadarix.bobblesdk.content_suggestions.configs.CSDV3UiConfigs
import com.quadarix.bobblesdk.content_suggestions.configs.ColorStateConfigs
import com.quadarix.bobblesdk.content_suggestions.configs.EmptyErrorScreenConfigs
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * The lint check is suppressed because the constructor needs config and from, so it lacks the
 * standard (Context, AttributeSet) view constructor.
 */
@SuppressLint("ViewConstructor")
class ContentSuggestionV3(
    val config: CSDConfig,
    context: Context,
    attrs: AttributeSet? = null,
    from: String,
) : ContentSuggestionDrawerCompat(config, context, attrs, from) {

    /**
     * This is not lateinit, so init must assign it before any other member reads it.
     */
    private var _binding: ContentSuggestionV3Binding
    /**
     * The theme is read once at construction, so only the colours present at that moment are
     * applied in init.
     */
    private val theme = CurrentKeyboardTheme.getInstance().theme
    /**
     * Holds the last text sent to the suggestion view after cleaning and capping, and lets a
     * repeated capped text be skipped.
     */
    var mLastInputText: String? = null
    var canUpdateText: Boolean

    /**
     * Maps the selected state to selectedColor and every other state to defaultColor, because
     * -state_selected matches any view that is not selected.
     */
    private fun createStateColorList(selectedColor: Int, defaultColor: Int): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        val colors = intArrayOf(selectedColor, defaultColor)
        return ColorStateList(states, colors)
    }


    /**
     * Built on first access, which is loadView, from the cross-app theme wrapper rather than the
     * theme field above. It is null when no wrapper is available, and that null is passed on
     * unchanged. Example: a selected category tab gets enterKeyBackgroundColor and an unselected
     * one gets hintLetterColor passed through changeAlpha with 0.6f.
     */
    private val csdV3UiConfigs : CSDV3UiConfigs? by lazy {
        val theme = BobbleCoreSDK.crossAppInterface.getCurrentThemeWrapper()
        theme?.let {
            CSDV3UiConfigs(
                categoryTabUIConfig = ColorStateConfigs(
                    createStateColorList(
                       theme.keyBackgroundColor,
                       theme.keyBackgroundColor
                    ),
                    createStateColorList(
                        theme.enterKeyBackgroundColor,
                        changeAlpha(theme.hintLetterColor, 0.6f)
                    ),
                    intArrayOf(
                       changeAlpha(theme.keyBackgroundColor, 0f),
                       changeAlpha(theme.keyBackgroundColor, 0.5f)
                    ),
                    createStateColorList(
                        theme.enterKeyBackgroundColor,
                        Color.TRANSPARENT
                    ),
                ),
                errorStateDisplayConfigs = EmptyErrorScreenConfigs(
                    R.drawable.no_internet_image,
                    context.resources.getString(R.string.error_found),
                    context.resources.getString(R.string.retry)
                )
            )
        }
    }

    /**
     * Builds the drawer with no attributes.
     */
    constructor(config: CSDConfig, context: Context, from: String) : this(config,context, attrs = null, from)

    init {
        // Passing true attaches the inflated layout to this view.
        _binding = ContentSuggestionV3Binding.inflate(LayoutInflater.from(context), this, true)
        _binding.run {
            // Color.parseColor throws on a malformed colour string. Catching it here lets the
            // close icon and the transition listener still be set up.
            try {
                backgroundView.setBackgroundColor(Color.parseColor(theme.keyboardBackgroundColor))
                closeButton.setBackgroundColor(Color.parseColor(theme.keyBackgroundColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            closeButton.setImageResource(if (theme.isLightTheme) R.drawable.close_vector else R.drawable.close_vector_icon)
            closeButton.background = ContextCompat.getDrawable(context,R.drawable.hide_background_content_suggestion_drawer)
            // This resolves to this class's setTransitionListener, which registers the listener on
            // motionLayout.
            setTransitionListener(getTransitionListener())
        }
        canUpdateText = true
    }

    override fun getContentSuggestionView(): ContentSuggestionView =
        _binding.suggestionView.csdView

    override fun getTabLayout(): View = _binding.suggestionView.tabLayoutBinding.root

    /**
     * Each call returns a new listener object, and only onTransitionCompleted does any work.
     */
    override fun getTransitionListener() = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(
            motionLayout: MotionLayout,
            startId: Int,
            endId: Int,
        ) {

        }

        override fun onTransitionChange(
            motionLayout: MotionLayout,
            startId: Int,
            endId: Int,
            progress: Float,
        ) {
        }

        override fun onTransitionCompleted(
            motionLayout: MotionLayout,
            currentId: Int,
        ) {
            // This runs 100 ms after any transition ends, whether it opened or closed the drawer.
            postDelayed({
                config.actionListener?.onSuggestionDrawerCloseTransitionEnd()
            }, 100)
        }

        override fun onTransitionTrigger(
            motionLayout: MotionLayout,
            triggerId: Int,
            positive: Boolean,
            progress: Float,
        ) {
        }
    }

    override fun hideSuggestions(from: String) {
        // The trigger is recorded on the suggestion view before the close event is sent.
        _binding.suggestionView.csdView.setActionPerformedFrom(from)
        // Map the close trigger to the entry point reported with the close event
        val entryPoint =  when(from){
            "sd_indicator" -> "close_icon"
            "back" -> "back"
            "field_tap" -> "text_box"
            else -> "auto"
        }
        // The close event is reported with the category shown at close time, before the drawer
        // starts to animate.
        _binding.suggestionView.csdView.onCloseEvent(entryPoint, _binding.suggestionView.getCurrentCategoryId())
        config.actionListener?.onCloseTransitionStart()
        // The drawer closes by running hide_transition to its end over 200 ms. openWithAnimation
        // runs it back to its start, so the start state is the open drawer.
        _binding.motionLayout.setTransition(R.id.hide_transition)
        _binding.motionLayout.setTransitionDuration(200)
        _binding.motionLayout.transitionToEnd()
    }

    /**
     * Calling this again fills the view again and replaces the click listeners.
     */
    override fun loadView(csdConfig: CSDConfig) {
        _binding.run<ContentSuggestionV3Binding, Unit> {
            val displayConfig: ContentSuggestionView.DisplayConfig =
                ContentSuggestionView.DisplayConfig()
            displayConfig.setErrorImage(R.drawable.no_internet_image)
            displayConfig.setPrimaryColor(context.getColor(R.color.crv_primary_color))
            displayConfig.setTextColor(context.getColor(R.color.white))
            val contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig =
                csdConfig.toContentSuggestionConfig()
            // csdV3UiConfigs is evaluated here, and it may be null.
            contentSuggestionConfig.setCSDV3UiConfigs(csdV3UiConfigs)
            contentSuggestionConfig.setDisplayConfig(displayConfig)
            contentSuggestionConfig.setFrom(from)

            suggestionView.populateContentSuggestionView(
                contentSuggestionConfig, csdConfig.searchSource, csdConfig.categoryIdNamePair
            )
            // Both buttons close through hideSuggestions, which maps "sd_indicator" to close_icon
            // and "back" to back.
            closeButton.setOnClickListener {
                hideSuggestions("sd_indicator")
            }
            suggestionView.tabLayoutBinding.backButton.setOnClickListener {
                hideSuggestions("back")
            }
            suggestionView.csdView.setContentShareListener(this@ContentSuggestionV3)
        }
    }


    /**
     * Nothing happens once content has been shared. Any exception is printed and swallowed, so
     * typing never fails through this path.
     */
    override fun onTextInput(text: String, hasInputTriggered: Boolean, isFromUpdate: Boolean) {
        try {
            if (isContentShared()) {
                return
            }
            val selectedFontId = FontPrefs.getInstance().keyboardSelectedFontId
            val stringBuilder = StringBuilder()
            // The text is trimmed of characters up to a space, newlines become spaces and runs of
            // whitespace collapse to one space. The result then goes through getBasicFont with the
            // selected font id.
            stringBuilder.append(
                FontsMapper.getInstance().getBasicFont(
                    text.trim { it <= ' ' }.replace("\n", " ").replace("\\s+".toRegex(), " "),
                    selectedFontId
                )
            )
            val extractedText = stringBuilder.toString()
            // Text exactly at the limit is kept whole. Short text is forwarded every time, even
            // when it has not changed.
            if (extractedText.length <= ContentPrefs2.getInstance().maxPoptextCharacterCount) {
                mLastInputText = extractedText

            } else {
                // Example: with a limit of 10, "hello wonderful world" becomes "hello wond..." (13
                // characters).
                val updatedText = "${
                    extractedText.substring(
                        0,
                        ContentPrefs2.getInstance().maxPoptextCharacterCount
                    )
                }..."

                // A capped result equal to the last one returns early, so further typing past the
                // limit sends no updates while the prefix stays the same.
                if (mLastInputText == updatedText) {
                    return
                } else {
                    mLastInputText = updatedText
                }
            }

            // isFromUpdate is forwarded as the isPredicted flag.
            _binding.suggestionView.csdView.onTextUpdate(mLastInputText, hasInputTriggered, isPredicted = isFromUpdate)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    override fun openWithAnimation() {
        _binding.motionLayout.setTransition(R.id.hide_transition)
        _binding.motionLayout.transitionToStart()
    }

    override fun setPrimaryHead(head: BobbleHead?) {
        // A null head is ignored and the previously set head stays.
        if (head != null)
            _binding.suggestionView.csdView.setPrimaryHead(head)
    }

    override fun setSecondaryHead(headSecondary: BobbleHead?) {
        // A null secondary head is ignored in the same way.
        if (headSecondary != null)
            _binding.suggestionView.csdView.setSecondaryHead(headSecondary)
    }

    override fun setTransitionListener(transitionListener: MotionLayout.TransitionListener) {
        _binding.motionLayout.setTransitionListener(transitionListener)
    }
}
