/*
 * Each time the view model signals that a search-trends request started, this builds a new search
 * bar and themes it from the view's config. It hands the bar to searchViewAddListener so the host
 * can place it, then stores it as searchBarView, where collectSearchTrendsApiLoaded later puts the
 * trends.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.view.View
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView

internal suspend fun collectSearchTrendsApiStarted(
    view: ContentRecommendationView,
    viewModel: ContentRecommendationViewModel
) {
    viewModel.onSearchTrendsApiStarted.collect {
        val searchView = ContentSearchBarView(
            view.context,
            enableSearchTrend = view.displayConfig.enableSearchTrend
        )
        searchView.theme = (
            ContentSearchBarView.ThemeColors(
                view.config.searchHintText,
                view.config.searchBackgroundColor,
                view.config.searchTextColor,
                view.config.searchItemBackgroundColor,
                view.config.searchBoxBackgroundColor
            )
        )
        view.searchViewAddListener?.invoke(searchView)
        // Clear the reference once the search bar leaves the window
        if (ViewCompat.isAttachedToWindow(searchView)) {
            searchView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}

                    override fun onViewDetachedFromWindow(v: View) {
                        // The listener removes itself on the first detach, so it runs at most once
                        // for each bar.
                        searchView.removeOnAttachStateChangeListener(this)
                        view.searchBarView = null
                    }
                }
            )
        } else {
            view.searchBarView = null
        }
        // These two values are set only after searchViewAddListener has run, so the listener sees
        // the bar without them.
        searchView.isFromKeyboard = view.config.isKeyboardView
        searchView.screenName = view.config.screenName
        view.searchBarView = searchView
    }
}
