/*
 * Callable that clears the update-in-progress flag on each of the view's callback syncs and, when
 * not a dummy, notifies them.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

internal class CallbackSyncReset(
    private val view: ContentRecommendationView,
    private val isDummy: Boolean
) : () -> Unit {

    override fun invoke() {

        // Clear the update-in-progress flag on every callback sync
        for (callbackSync in view.callbackSyncList) {
            callbackSync.isRecyclerViewUpdateInProgress = false
        }

        // Every flag is cleared before any sync is notified.
        if (!isDummy) {
            for (callbackSync in view.callbackSyncList) {
                callbackSync.onItemListPopulated()
            }
        }
    }
}
