package com.quadarix.bobblesdk.headcreation.screens.view

/**
 * Callbacks for the two buttons of ScreenErrorView: the first retries now, the second leaves for later.
 */
interface ErrorActionListener {
    fun onTryNowClicked()
    fun onLaterClicked()
}
