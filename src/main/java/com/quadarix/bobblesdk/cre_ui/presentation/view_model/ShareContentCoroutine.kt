/*
 * Handles a tap on content. A single tap with openPreview set only emits the content and metadata
 * for preview. Any other tap starts one share at a time: it marks sharing as ongoing, schedules a
 * delayed loader, builds metadata with shareAs chosen from the content type and tap kind, and
 * emits it for export.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata

internal class ShareContentCoroutine(
    private val isDoubleTap: Boolean,
    private val openPreview: Boolean,
    private val model: ContentRecommendationViewModel,
    private val content: BobbleContent,
    private val metadata: ContentMetadata?,
) {
    suspend fun run(scope: CoroutineScope) {
        if (!isDoubleTap && openPreview) {
            model._openStickerPreview.emit(content to metadata)
            return
        }

        // While a share is ongoing, further calls emit nothing, so repeated taps don't start
        // duplicate exports.
        if (model.isSharingOngoing) return

        model.isSharingOngoing = true
        // Show the loader only if sharing is still running after a short delay
        scope.launch {
            // The job runs in the caller's scope and run does not wait for it. The loader is shown
            // for the content's category only if sharing is still flagged 700 ms later.
            delay(700)
            if (model.isSharingOngoing) {
                val categoryIndex = model.pagination.indexOfCategory(content)
                model._showLoader.emit(categoryIndex to true)
            }
        }

        // Builds a new ContentMetadata from the given metadata, or a default one when none was
        // passed.
        var metadata = this.metadata?.let { ContentMetadata(it) } ?: ContentMetadata()
        if(isDoubleTap){
            metadata.supportedMimeTypes = listOf()
        }

        // STATIC gives sticker on a single tap; ANIMATED gives gif; a double tap on either gives
        // image. Other types keep the metadata's existing shareAs.
        if (content.type == BobbleContent.Type.STATIC) {
            if (isDoubleTap) {
                metadata = metadata.apply {
                    shareAs = "image"
                }
            } else {
                metadata = metadata.apply {
                    shareAs = "sticker"
                }
            }
        } else if (content.type == BobbleContent.Type.ANIMATED) {
            if (isDoubleTap) {
                metadata = metadata.apply {
                    shareAs = "image"
                }
            } else {
                metadata = metadata.apply {
                    shareAs = "gif"
                }
            }
        }
        model._exportContent.emit(ContentRecommendationViewModel.ContentSharePojo(content, metadata, isDoubleTap))
    }
}
