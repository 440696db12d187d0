/*
 * Suspending action that emits the first and second strings as one pair to the view's input query
 * collector.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class InputQueryEmitter(private val view: ContentSuggestionView, private val first: String, private val second: String){

    suspend operator fun invoke() {
        view.inputQueryCollector.emit(Pair(first, second))
    }
}
