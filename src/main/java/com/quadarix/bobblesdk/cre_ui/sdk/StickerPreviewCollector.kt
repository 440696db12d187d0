/*
 * Opens the view's sticker preview dialog activity for each preview request from the view model.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal class StickerPreviewCollector(
    private val model: ContentRecommendationViewModel,
    private val view: ContentRecommendationView
) {

    suspend fun observe() {
        model.openStickerPreview.collectLatest {
            // The emitted value is split by position, with the first component as the content and
            // the second as the metadata.
            val content = it.component1()
            val metadata = it.component2()
            view.openStickerPreviewDialogActivity(content, metadata)
        }
    }
}
