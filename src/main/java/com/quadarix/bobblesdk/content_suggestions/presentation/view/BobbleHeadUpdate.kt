/*
 * Callback that gives a possibly null head to the view, then re-runs its text update with the
 * config text, or an empty string when that is null.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import com.quadarix.bobblesdk.core.model.BobbleHead

internal class BobbleHeadUpdate(
    private val view: ContentSuggestionView,
    private val config: ContentSuggestionView.ContentSuggestionConfig,
    private val label: String
) : (BobbleHead?) -> Unit {
    override fun invoke(bobbleHead: BobbleHead?) {
        view.setBobbleHead(bobbleHead)
        // The update is forced only when the config both forces and allows text updates.
        view.onTextUpdate(
            config.text ?: "",
            view.isPopTextVisible,
            label,
            config.isTextUpdateForced && config.isTextUpdateAllowed
        )
    }
}
