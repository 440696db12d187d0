/*
 * Returns the package to open a contact with, taken from getPackageToOpenContact for the view's
 * mCurrentPackage.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.bobblesdk.core.utils.getPackageToOpenContact

internal fun QuickSearchView.loadContactPackage(): String? {
    // Try to get preferred package
    val preferredPackage =
        getPackageToOpenContact(mCurrentPackage)

    return preferredPackage
}
