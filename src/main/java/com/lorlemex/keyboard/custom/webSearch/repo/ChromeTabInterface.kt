package com.lorlemex.keyboard.custom.webSearch.repo

/**
 * What the Chrome tab's callbacks tell the activity that opened it.
 */
interface ChromeTabInterface {
    fun closeChromeTab()
    fun chromeTabShown()
    fun chromeTabNavigationStarted()
    fun chromeTabNavigationFinished()
}
