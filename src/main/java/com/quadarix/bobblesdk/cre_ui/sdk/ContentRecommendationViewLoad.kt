/*
 * Finishes loading the view by preparing the rendering context and view model before any of the UI
 * parts are set up.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.core.utils.locale

internal suspend fun ContentRecommendationView.completeLoad(
    config: ContentRecommendationView.Config
) {
    if (isRenderingContextOwned) renderingContext.start()
    // For example, a span count of 4 gives a pool size of 8.
    renderingContext.poolSize = uiProperty.spanCount * 2
    viewModel.onCreate(config, locale)
    setupRecyclerView()
    setupTabLayout()
    setupHeadChooserPanel()
    setupTabSyncMediator()
    setupSearchBar()
    setupListeners()
}
