/*
 * Immutable record describing one story ad. It carries identifiers, placement and revenue details,
 * optional impression and click Tracker lists, and the optional click URL or deep link. adProvider
 * defaults to internal_ad and deepLinkSource defaults to null.
 */
package com.quadarix.bobblesdk.core.story_ads

import com.quadarix.bobblesdk.core.model.Tracker

data class SmartSuggestionStoryResponsePayload(
    val storyId: Int,
    val packageName: String,
    val adPackageName:String,
    val adCategory: String,
    val adProvider: String = "internal_ad",
    val internalAdId: String,
    val adIndex: Int,
    val adPartner: String,
    val domainName: String,
    val revenueModel: String,
    val placementId: String,
    val adIdentifierId:String,
    val impressionTrackers: List<Tracker>?,
    val clickTrackers: List<Tracker>?,
    val deepLinkSource: String?= null,
    val actionType: String,
    val clickUrl: String?,
    val deepLink: String?
)
