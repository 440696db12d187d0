/*
 * Listens for the package names the view model emits through showGifNotSupportedToast. For each
 * one, it turns the package name into the app's label through the PackageManager and shows that
 * label in a toast.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.content.pm.PackageManager
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.cre_ui.R
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal suspend fun collectGifNotSupportedToast(
    view: ContentRecommendationView,
    viewModel: ContentRecommendationViewModel
) {
    // Shows a toast naming the app (by package name) that does not support GIFs.
    viewModel.showGifNotSupportedToast.collect { editorInfo ->
        try {
            val appInfo =
                view.context.packageManager.getApplicationInfo(editorInfo, PackageManager.GET_META_DATA)
            val appName = view.context.packageManager.getApplicationLabel(appInfo)
            val message = view.context.getString(R.string.gif_not_supported_toast, appName)
            GeneralUtils.showToast(view.context, message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
