package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Binds every view-model flow to the view through its collectors; returns when the calling scope is cancelled. */
internal suspend fun ContentRecommendationViewModel.observeState(view: ContentRecommendationView) = coroutineScope {
    val model = this@observeState
    launch { collectCategories(view, model) }
    launch { collectContentMetadata(view, model) }
    launch { SearchMetadataCollector(model, view).observe() }
    launch { collectGifNotSupportedToast(view, model) }
    launch { collectSearchTrendsApiStarted(view, model) }
    launch { collectSearchTrendsApiLoaded(view, model) }
    launch { view.collectFocusToIndex(model) }
    launch { LoaderCollector(model, view).observe() }
    launch { HeadUpdateCollector(model, view).observe() }
    launch { SavedToGalleryNotifier(model, view).observe() }
    launch { StickerPreviewCollector(model, view).observe() }
    launch { view.collectExportContent(model) }
    launch {
        listOfItems.collect { items ->
            // Every sync is flagged as updating until the differ has applied this list.
            for (callbackSync in view.callbackSyncList) callbackSync.isRecyclerViewUpdateInProgress = true
            view.adapter?.submitList(items, CallbackSyncReset(view, items.any { it is VsListItem.LoadingItem }))
        }
    }
}

/** Keeps the tabs in step with the category positions of the list. */
internal suspend fun ContentRecommendationViewModel.observeTabSync(view: ContentRecommendationView) = coroutineScope {
    view.setupTabSyncMediator(this, this@observeTabSync)
}

/** Runs the view's load once its owner is created. */
internal suspend fun ContentRecommendationViewModel.observeContent(
    view: ContentRecommendationView,
    config: ContentRecommendationView.Config
) = view.completeLoad(config)
