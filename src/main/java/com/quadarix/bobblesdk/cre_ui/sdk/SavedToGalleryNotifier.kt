/*
 * Shows a toast for each gallery-save result the view model emits, using the view's context and
 * picking the success or failure message by the boolean value.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.cre_ui.R
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal class SavedToGalleryNotifier(
    private val model: ContentRecommendationViewModel,
    private val view: ContentRecommendationView
) {

    suspend fun observe() {
        // collectLatest lets a new result cancel a handler still running for the previous one.
        model.savedToGallery.collectLatest {
            GeneralUtils.showToast(
                view.context,
                view.context.getString(
                    if (it) {
                        R.string.bobble_cre_gallery_save_success
                    } else {
                        R.string.bobble_cre_gallery_save_failure
                    }
                )
            )
        }
    }
}
