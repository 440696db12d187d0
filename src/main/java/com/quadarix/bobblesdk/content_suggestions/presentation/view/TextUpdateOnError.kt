/*
 * Error callback that ignores the throwable, null or not. It re-runs the view's text update with
 * the config text (empty if null), the current pop-text visibility and the label, forcing it only
 * when the config both forces and allows updates.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class TextUpdateOnError(
    private val view: ContentSuggestionView,
    private val config: ContentSuggestionView.ContentSuggestionConfig,
    private val label: String
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        view.onTextUpdate(
            config.text ?: "",
            view.isPopTextVisible,
            label,
            config.isTextUpdateForced && config.isTextUpdateAllowed
        )
    }

}
