package com.android.inputmethod.keyboard.csdv.contentsuggestionv2

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat
import com.android.inputmethod.keyboard.csdv.config.CSDConfig
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * The drawer without category tabs: one suggestion list under a hide button. It slides in and out
 * as a whole, so closing reports the close start and end at once.
 */
@SuppressLint("ViewConstructor")
class ContentSuggestionV2(
    val config: CSDConfig,
    context: Context,
    from: String,
) : ContentSuggestionDrawerCompat(config, context, null, from) {

    private val suggestionView: ContentSuggestionView

    init {
        LayoutInflater.from(context).inflate(R.layout.content_suggestion_drawer, this, true)
        suggestionView = findViewById(R.id.content_suggestion_view)
        try {
            findViewById<View>(R.id.content_suggestion_drawer_view_parent)
                .setBackgroundColor(Color.parseColor(CurrentKeyboardTheme.getInstance().theme.keyboardBackgroundColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<View>(R.id.iv_hide_suggestion_drawer).setOnClickListener { hideSuggestions("sd_indicator") }
    }

    override fun getContentSuggestionView(): ContentSuggestionView = suggestionView

    override fun loadView(csdConfig: CSDConfig) {
        val contentSuggestionConfig = csdConfig.toContentSuggestionConfig()
        contentSuggestionConfig.setFrom(from)
        suggestionView.populateContentSuggestionView(contentSuggestionConfig, csdConfig.searchSource)
        suggestionView.setContentShareListener(this)
    }

    override fun hideSuggestions(from: String) {
        suggestionView.setActionPerformedFrom(from)
        suggestionView.onCloseEvent(from)
        config.actionListener?.onCloseTransitionStart()
        config.actionListener?.onSuggestionDrawerCloseTransitionEnd()
    }

    override fun onTextInput(text: String, hasInputTriggered: Boolean, isFromUpdate: Boolean) {
        if (!isContentShared()) suggestionView.onTextUpdate(text.trim(), hasInputTriggered, isPredicted = isFromUpdate)
    }

    override fun setPrimaryHead(head: BobbleHead?) {
        if (head != null) suggestionView.setPrimaryHead(head)
    }

    override fun setSecondaryHead(headSecondary: BobbleHead?) {
        if (headSecondary != null) suggestionView.setSecondaryHead(headSecondary)
    }
}
