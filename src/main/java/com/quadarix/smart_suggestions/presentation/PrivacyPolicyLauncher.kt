/*
 * Stateless callback that asks the ads app interface to show the privacy policy dialog.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.DirectAdsSDK

object PrivacyPolicyLauncher : Function0<Unit> {
    override fun invoke() {
        DirectAdsSDK.adsAppInterface.launchPrivacyPolicyDialog()
    }

}
