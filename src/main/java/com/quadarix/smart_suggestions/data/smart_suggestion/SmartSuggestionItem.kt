/*
 * Base type for suggestion entries, carrying ad and tracking properties that subclasses must
 * supply plus optional ones with defaults; equality and hashing are keyed on packageName.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.quadarix.bobblesdk.core.model.Tracker

abstract class SmartSuggestionItem {
    abstract val packageName: String?
    abstract val category: String?
    abstract val placementId: String?
    abstract val clickTrackers: List<Tracker>?
    abstract val impressionTrackers: List<Tracker>?
    abstract val providerForEvent: String?
    abstract val shouldLogAdEvents: Boolean
    abstract val apiRequestIdentifier: String?
    open val categories: List<String>? = null
    open val isFixedAd: Boolean = false
    open val partner: String? = null
    open val adType: Int = 6
    open val domainName: String? = null
    open val internalAdId: Int? = null
    open val revenueModel: String? = null
    open val mediationInfo: BobbleAdItem.AdPreferences? = null
    open val isPersisted: Boolean = false
    open val isAlternateTitleUsed: Boolean = false
    open var titleShown: String? = null

    override fun equals(other: Any?): Boolean {
        if (other !is SmartSuggestionItem) return false
        if (other === this) return true
        // Two distinct items that both lack a packageName are never equal, which matches the
        // identity hash used below.
        if (other.packageName == null && this.packageName == null) {
            return false
        }
        return other.packageName == this.packageName
    }

    override fun hashCode(): Int {
        // Falls back to identity hashing when packageName is null, so such items only match
        // themselves in hash sets.
        return packageName?.hashCode() ?: super.hashCode()
    }

    override fun toString(): String {
        // Gives, for example, "WebSearchItem-null" for an item with no package name.
        return "${this.javaClass.simpleName}-${this.packageName}"
    }
}
