/*
 * Wires a ContentRecommendationView to its view model. It resets callbackSync, registers a tab
 * layout callback, and then launches one coroutine per view model flow in the given scope. Each
 * coroutine forwards the values it collects to the view's optional callback properties, which are
 * skipped when null. Every collector runs as long as the scope does, so calling this again on a
 * scope that is still active adds a second set of collectors.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal fun ContentRecommendationView.setupListeners(
    scope: CoroutineScope,
    viewModel: ContentRecommendationViewModel,
) {
    // Reset call back sync
    callbackSync.reset()

    // TabLayout
    callbackSync.doOnTabLayout(SetupListenersTabLayoutCallback(this))

    // Only a Success state whose data is a Tab is handled here; other Success payloads are
    // ignored.
    scope.launch {
        viewModel.state.collect { newState ->
            if (newState is ContentNetworkState.Success) {
                if (newState.data is ContentRecommendation.Tab) {
                    // The view model gets the raw categories, while the view callback receives
                    // each category passed through cleanCategoryWithoutHidden.
                    viewModel.updateTabs(
                        (newState.data as ContentRecommendation.Tab).categories,
                    )
                    this@setupListeners.categories?.invoke(
                        (newState.data as ContentRecommendation.Tab)
                            .categories
                            .map { category ->
                                cleanCategoryWithoutHidden(category)
                            },
                    )
                    // The selection reported is the view's own currentCategory, not a value taken
                    // from the state.
                    this@setupListeners.selectedCategory?.invoke(
                        this@setupListeners.currentCategory,
                    )
                    this@setupListeners.loading?.invoke(false)
                    // Tab data always reports that there are no more items to load.
                    this@setupListeners.hasMoreItems?.invoke(false)
                    this@setupListeners.blurBG?.invoke(newState.data.config?.blurBG)
                    // When the config or the flag is null, showLockedIconOnImage, showViewAllCTA
                    // and showAlphaOverlayStroke default to true, while blurBG, showMeta and
                    // show3DChangeBtn pass null through.
                    this@setupListeners.showLockedIconOnImage?.invoke(
                        newState.data.config?.showLockedIconOnImage ?: true,
                    )
                    this@setupListeners.showViewAllCTA?.invoke(
                        newState.data.config?.showViewAllCTA ?: true,
                    )
                    this@setupListeners.showMeta?.invoke(newState.data.config?.showMeta)
                    this@setupListeners.enable3D?.invoke(newState.data.config?.show3DChangeBtn)
                    this@setupListeners.showAlphaOverlayStroke?.invoke(
                        newState.data.config?.showAlphaOverlayStroke ?: true,
                    )
                }
            }
            if (newState is ContentNetworkState.Error) {
                // The error callback fires before loading is turned off; the error flow below uses
                // the opposite order.
                this@setupListeners.error?.invoke(newState.throwable)
                this@setupListeners.loading?.invoke(false)
            }
        }
    }

    // Content Recommendation
    scope.launch {
        // Repeats the Tab branch of the state collector for this flow, and null emissions are
        // skipped.
        viewModel.contentRecommendation.collect { contentRecommendation ->
            contentRecommendation?.let {
                viewModel.updateTabs(it.categories)
                this@setupListeners.categories?.invoke(
                    it.categories.map { category ->
                        cleanCategoryWithoutHidden(category)
                    },
                )
                this@setupListeners.selectedCategory?.invoke(
                    this@setupListeners.currentCategory,
                )
                this@setupListeners.loading?.invoke(false)
                this@setupListeners.hasMoreItems?.invoke(false)
                this@setupListeners.blurBG?.invoke(it.config?.blurBG)
                this@setupListeners.showLockedIconOnImage?.invoke(
                    it.config?.showLockedIconOnImage ?: true,
                )
                this@setupListeners.showViewAllCTA?.invoke(
                    it.config?.showViewAllCTA ?: true,
                )
                this@setupListeners.showMeta?.invoke(it.config?.showMeta)
                this@setupListeners.enable3D?.invoke(it.config?.show3DChangeBtn)
                this@setupListeners.showAlphaOverlayStroke?.invoke(
                    it.config?.showAlphaOverlayStroke ?: true,
                )
            }
        }
    }

    // Categories
    scope.launch {
        // Every new category list is followed by currentCategory, so the selection callback stays
        // in step with the list.
        viewModel.categories.collect { categories ->
            this@setupListeners.categories?.invoke(
                categories.map { category ->
                    cleanCategoryWithoutHidden(category)
                }.orEmpty(),
            )
            this@setupListeners.selectedCategory?.invoke(
                this@setupListeners.currentCategory,
            )
        }
    }

    // Selected Category
    scope.launch {
        viewModel.selectedCategory.collect { category ->
            this@setupListeners.selectedCategory?.invoke(cleanCategoryWithoutHidden(category))
        }
    }

    // Recommendations
    scope.launch {
        // The recommendations callback runs first, then every sync in callbackSyncList gets its
        // placeholder. After that, loading turns off and hasMoreItems comes from the
        // recommendations themselves.
        viewModel.recommendations.collect { recommendations ->
            this@setupListeners.recommendations?.invoke(recommendations)
            for (callbackSync in callbackSyncList) {
                callbackSync.setPlaceholder()
            }
            this@setupListeners.loading?.invoke(false)
            this@setupListeners.hasMoreItems?.invoke(recommendations.hasMoreItems)
        }
    }

    // Tab Updater
    scope.launch {
        viewModel.tabUpdater.collect {
            this@setupListeners.tabUpdater?.invoke(it)
        }
    }

    // Loading
    scope.launch {
        viewModel.loading.collect {
            this@setupListeners.loading?.invoke(it)
        }
    }

    // List
    scope.launch {
        viewModel.listOfItems.collect { combinedItems ->
            val isLoadingVisible = combinedItems.any { it is VsListItem.LoadingItem }
            for (callbackSync in callbackSyncList) {
                // Every sync is flagged as updating before submitList, and the flag is handed to
                // SetupListenersSubmitCallback together with the view.
                callbackSync.setRecyclerViewUpdateInProgress(true)
            }
            adapter?.submitList(
                combinedItems,
                SetupListenersSubmitCallback(this@setupListeners, isLoadingVisible),
            )
        }
    }

    // Error
    scope.launch {
        viewModel.error.collect {
            // Here loading turns off before the error is reported.
            this@setupListeners.loading?.invoke(false)
            this@setupListeners.error?.invoke(it)
        }
    }

    // No More Items
    scope.launch {
        viewModel.hasMoreItems.collect {
            this@setupListeners.hasMoreItems?.invoke(it)
        }
    }

    // currentCategoryPosition (Category int)
    scope.launch {
        viewModel.currentCategoryPosition.collect {
            this@setupListeners.currentCategoryPosition?.invoke(it)
        }
    }

    // Blur BG
    scope.launch {
        viewModel.blurBG.collect {
            this@setupListeners.blurBG?.invoke(it)
        }
    }

    // Background Color
    scope.launch {
        viewModel.backgroundColor.collect {
            this@setupListeners.backgroundColor?.invoke(it)
        }
    }
}
