/*
 * Exports each content item the view model emits through the rendering context, then reports the
 * outcome.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal suspend fun ContentRecommendationView.collectExportContent(
    viewModel: ContentRecommendationViewModel
) {
    viewModel.exportContent.collect { pojo ->
        val isDone = renderingContext.export(pojo.content, pojo.contentMetadata)
        // The export result goes back to the view model along with the share listener.
        viewModel.onSharingComplete(pojo, contentShareListener, isDone)
    }
}
