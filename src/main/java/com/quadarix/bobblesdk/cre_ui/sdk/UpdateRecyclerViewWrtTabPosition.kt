package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.core.view.doOnLayout

/**
 * Implements () -> Unit so it can be passed around as a plain callback; updatedPosition is fixed
 * when constructed.
 */
internal class UpdateRecyclerViewWrtTabPosition(
    private val view: ContentRecommendationView,
    private val updatedPosition: Int
) : () -> Unit {
    override fun invoke() {
        // Select the tab only after the tab layout is laid out and the recycler view has been updated
        view.binding.tabLayout.doOnLayout {
            view.otfCloseCallbackSync.doOnRecyclerViewLayout {
                view.otfCloseCallbackSync.doWhenRecyclerViewUpdated {
                    view.tabLayoutMediator.selectTab(updatedPosition)
                }
            }
        }
    }
}
