/*
 * Zero-argument callback that first opens a link in the preferred app for the view's current
 * package. It then records direct-sharing attributes built from the chatbot settings and the
 * campaign id with the ads app interface.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import calsaren.openUrlWithPreferredApp

open class DirectSharingSetup(
    private val first: String?,
    private val second: String?,
    private val third: String?,
    private val view: QuickSearchView,
    private val preferredApp: String,
    private val settings: ChatbotSettings,
    private val model: CampaignAdModel
) : Function0<Unit> {
    override fun invoke() {
        openUrlWithPreferredApp(
            first,
            second,
            third,
            view.mCurrentPackage,
            view.mContext,
            preferredApp
        )
        // Null packages become an empty mutable list. The current time is passed next to
        // triggerTimeoutInMs, and the view's current package is passed as the last argument.
        DirectAdsSDK.adsAppInterface.setDirectSharingAttributes(
            settings.packages.orEmpty().toMutableList(),
            settings.textMessage,
            System.currentTimeMillis(),
            settings.triggerTimeoutInMs,
            model.id,
            null,
            view.mCurrentPackage
        )
    }
}
