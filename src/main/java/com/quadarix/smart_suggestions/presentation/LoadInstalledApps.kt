package com.quadarix.smart_suggestions.presentation

// This function loads installed apps
open class LoadInstalledApps(private val view: QuickSearchView) {
    suspend operator fun invoke() {
        // Replaces the view's cached list with a fresh load on every call.
        view.installedApps = view.loadInstalledApps()
    }
}
