/*
 * Wraps one internal campaign ad as a smart suggestion item, taking its trackers, package,
 * categories, partner and revenue fields from the CampaignAdModel. displayType picks the title the
 * item shows and shapes equality, while equals and hashCode decide when two ads count as the same,
 * so sets or distinct lists collapse ads sharing a package unless duplication is allowed.
 * Parameters marked @Transient are neither read nor written by the JSON adapter and come back as
 * their defaults. copy rebuilds the item from its constructor values, so titleShown starts again
 * as null.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch.AlternateTitleMatch
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch.DynamicMatch
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch.GenericSuggestion
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch.PrefixTitleMatch

@JsonClass(generateAdapter = true)
open class BobbleAdItem(
    val campaignAdModel: CampaignAdModel,
    val priority: Int,
    override val placementId: String,
    override val apiRequestIdentifier: String,
    @Transient
    val displayType: SuggestionMatch = SuggestionMatch.NoSuggestion,
    @Transient
    override val isPersisted: Boolean = false,
    @Transient
    override val isFixedAd: Boolean = false,
    @Transient
    override val mediationInfo: AdPreferences? = null
) : SmartSuggestionItem() {

    override val internalAdId: Int?
        get() = campaignAdModel.id

    override var titleShown: String? = null

    /**
     * These values are read once at construction, unlike internalAdId, which reads
     * campaignAdModel.id on every access.
     */
    override val clickTrackers = campaignAdModel.trackers?.click
    override val impressionTrackers = campaignAdModel.trackers?.impression
    override val packageName: String? = campaignAdModel.appPackageName
    override val category: String? = campaignAdModel.appPackageCategory
    override val shouldLogAdEvents: Boolean = true
    override val providerForEvent: String = "internal_ad"
    override val categories = campaignAdModel.categories
    override val domainName = campaignAdModel.domainName
    override val partner: String? = campaignAdModel.provider
    override val revenueModel: String? = campaignAdModel.revenueModel
    /**
     * Only a non-dynamic ad whose model sets allowDuplication may sit beside another ad for the
     * same package.
     */
    fun allowDuplication() = campaignAdModel.isDynamic.not() && campaignAdModel.allowDuplication

    open fun copy(
        campaignAdModel: CampaignAdModel = this.campaignAdModel,
        priority: Int = this.priority,
        placementId: String = this.placementId,
        displayType: SuggestionMatch = this.displayType,
        apiRequestIdentifier: String = this.apiRequestIdentifier,
        isPersisted: Boolean = this.isPersisted,
        isFixedAd: Boolean = this.isFixedAd,
        mediationInfo: AdPreferences? = this.mediationInfo

    ): BobbleAdItem {
        return BobbleAdItem(
            campaignAdModel,
            priority,
            placementId,
            apiRequestIdentifier,
            displayType,
            isPersisted,
            isFixedAd,
            mediationInfo
        )
    }

    /**
     * Same package wins unless the ids differ and either side allows duplication: package "p" with
     * ids 1 and 2 is unequal if one allows duplication, equal if neither does. Without a package
     * match, same ids are equal unless displayType is GenericSuggestion on one side only, or on
     * both with different replacement titles ("a" vs "b" is unequal). A null packageName on this
     * item never counts as a package match, and anything else falls back to the superclass equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BobbleAdItem) {
            val otherCampaignId = other.campaignAdModel.id
            val isIdEqual = (otherCampaignId == this.campaignAdModel.id)
            val isPackageEqual = (this.packageName != null && other.packageName == this.packageName)
            if (isPackageEqual && !isIdEqual && (this.allowDuplication() || other.allowDuplication())) {
                return false
            }
            if (isPackageEqual) return true
            if (isIdEqual) {
                if (this.displayType is GenericSuggestion && other.displayType is GenericSuggestion) {
                    return this.displayType.replacementTitle == other.displayType.replacementTitle
                } else if (this.displayType is GenericSuggestion || other.displayType is GenericSuggestion) {
                    return false
                } else {
                    return true
                }
            }
        }
        return super.equals(other)
    }

    /**
     * Each match variant supplies its own title; NoSuggestion and any other type fall back to
     * titleLong, or an empty string when that is null.
     */
    val relevantTitleToBeShown: String
        get() {
            return when (this.displayType) {
                is PrefixTitleMatch -> this.displayType.title
                is AlternateTitleMatch -> this.displayType.alternateTitle
                is DynamicMatch -> this.displayType.matchedKeyword
                is GenericSuggestion -> this.displayType.replacementTitle
                else -> {
                    this.campaignAdModel.titleLong.orEmpty()
                }
            }
        }

    /**
     * Packages give the hash when present, so ads that are equal through the package rule share
     * it; otherwise the campaign id is used.
     */
    override fun hashCode(): Int {
        return this.packageName?.hashCode() ?: this.campaignAdModel.id
    }

    /**
     * True exactly for the two variants whose title differs from the ad's own prefix, dynamic
     * keyword or long title.
     */
    override val isAlternateTitleUsed: Boolean
        get() = this.displayType is AlternateTitleMatch || this.displayType is GenericSuggestion

    /**
     * Plain class with no equals override, so two instances compare by identity.
     */
    class AdPreferences(
        val sponsored: Boolean,
        val autoClickable: Boolean,
        val personalized: Boolean,
        val dismissible: Boolean,
        val preferences: List<com.quadarix.smart_suggestions.user_preference.model.Source>
    )

    /**
     * Joins the superclass string with title, id, eCpm, impressions, categories and displayType,
     * separated by hyphens, for logs.
     */
    override fun toString(): String {
        return super.toString() + "-" + campaignAdModel.title + "-" + campaignAdModel.id + "-" + campaignAdModel.eCpm + "-" + campaignAdModel.impressions + "-" + campaignAdModel.categories + "-" + displayType
    }

    /**
     * Records the title actually displayed; titleShown is the item's only mutable state and,
     * unlike displayType, is saved by the JSON adapter.
     */
    fun updateTitleShown(title: String) {
        this.titleShown = title
    }
}
