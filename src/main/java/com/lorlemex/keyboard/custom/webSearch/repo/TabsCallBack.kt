/*
 * Forwards Custom Tabs callbacks to one shared listener, chromeTabInterface, which callers set on
 * this singleton; while it is null every event is dropped. An "onOpenInBrowser" extra callback
 * closes the tab, and only the navigation-started, navigation-finished and tab-shown events are
 * passed on.
 */
package com.lorlemex.keyboard.custom.webSearch.repo

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback

object TabsCallBack: CustomTabsCallback() {

    var chromeTabInterface:ChromeTabInterface ?= null

    override fun extraCallback(callbackName: String, args: Bundle?)
    {
        super.extraCallback(callbackName,args)
        if (callbackName == "onOpenInBrowser"){
            chromeTabInterface?.closeChromeTab()
        }
    }

    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        super.onNavigationEvent(navigationEvent, extras)

        when(navigationEvent) {
            NAVIGATION_STARTED -> {
                chromeTabInterface?.chromeTabNavigationStarted()
            }
            NAVIGATION_FINISHED -> {
                chromeTabInterface?.chromeTabNavigationFinished()
            }
            TAB_SHOWN -> {
                chromeTabInterface?.chromeTabShown()
            }
        }
    }
}
