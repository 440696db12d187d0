package com.lorlemex.keyboard.eventutils

import com.lorlemex.keyboard.singletons.BobbleEvent

object SslEventUtils {
        fun logSslPinningAlertShown(comeFrom: String) {
            // A blank or whitespace-only source is not logged. The other two events always log.
            if (comeFrom.trim() == "") return
            BobbleEvent.getInstance().logEvent("setting", "ssl_expiry_popup_displayed", "", comeFrom, 1, "");
        }

        fun logUpdateClicked(comeFrom: String) {
            BobbleEvent.getInstance().logEvent("setting", "ssl_update_popup_clicked", "", comeFrom, 1, "");
        }

        /**
         * The source is always kb_home because this event takes no caller value.
         */
        fun onAlertDetached() {
            BobbleEvent.getInstance().logEvent("setting", "ssl_expiry_popup_dismissed", "", "kb_home", 1, "");
        }

        fun showDirectErrorPageEvent(type: String) {
            logSslPinningAlertShown(type)
        }
}
