/*
 * Sends SSL popup analytics events through the BobbleEvent singleton under the "setting" category,
 * each with a count of 1; the dismissal event always reports "kb_home" as its source.
 */
package com.lorlemex.keyboard.eventutils

import com.lorlemex.keyboard.singletons.BobbleEvent

abstract class SslEventUtils {

    companion object {
        fun logExpiryPopupDisplayed(comeFrom: String) {
            // Skips logging when the source is blank or only whitespace, so no event goes out
            // without a source.
            if (comeFrom.trim() == "") return
            BobbleEvent.getInstance().logEvent("setting", "ssl_expiry_popup_displayed", "", comeFrom, 1, "");
        }

        fun logUpdatePopupClicked(comeFrom: String) {
            BobbleEvent.getInstance().logEvent("setting", "ssl_update_popup_clicked", "", comeFrom, 1, "");
        }

        fun logExpiryPopupDismissed() {
            BobbleEvent.getInstance().logEvent("setting", "ssl_expiry_popup_dismissed", "", "kb_home", 1, "");
        }
    }

}
