/*
 * Suspending step that first stores the content drawer's placement id in the view's metadata, then
 * starts the view's rendering context.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName

internal class PlacementLoader(private val view: ContentSuggestionView){

    suspend operator fun invoke() {
        view.metaData.placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_DRAWER)
        view.renderingContext.start()
    }
}
