/*
 * Restores the selected category tab and the recycler view's saved scroll state when invoked as a
 * function. The tab is selected now and again once the tab layout is laid out. After the recycler
 * view lays out and updates, the saved layout manager state is reapplied.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout

internal class SetupListenersTabSync(
    private val view: ContentRecommendationView
) : () -> Unit {
    override fun invoke() {
        val currentCategoryIndex = view.viewModel.getCurrentCategoryIndex()
        view.binding.tabLayout.getTabAt(currentCategoryIndex)?.select()
        view.binding.tabLayout.doOnLayout {
            view.binding.tabLayout.getTabAt(currentCategoryIndex)?.select()
        }
        view.callbackSync.doOnRecyclerViewLayout {
            view.doOnNextLayout {
                view.restoreRecyclerView()
            }
            view.callbackSync.doWhenRecyclerViewUpdated {
                // Tab selection events are ignored only when there is no saved list state to
                // restore.
                view.tabLayoutMediator.setIgnoreTabSelection(view.viewModel.getRecyclerViewState() == null)
                view.viewModel.getRecyclerViewState()?.also {
                    view.binding.recyclerView.layoutManager?.onRestoreInstanceState(it)
                }
            }
        }
    }
}
