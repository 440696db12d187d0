/*
 * Holds mutable state for one web search request: target field, current and click URLs, share
 * target and whether the short-URL API was called.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.content.Intent

data class IntentData(
    var fieldId: Int = -1,
    var isGeneralField: Boolean = true,
    var mCurrentUrl: String = "",
    val mIntentFilter: Intent = Intent(),
    var comesFrom: String? = null,
    var brandCampaignId: String? = null,
    var promptId: Int = -1,
    var packageNameToShare: String? = null,
    var clickUrl: String? = null,
    var shareUrl: String? = null,
    var isShortUrlAPICalled: Boolean = false
)
