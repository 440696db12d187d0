package com.quadarix.smart_suggestions.domain

import android.content.Context
import com.quadarix.smart_suggestions.data.ad_models.MiAdData

/**
 * Operations the smart suggestion code asks of the host; the suspending ones report when done.
 */
interface SmartSuggestionActions {
    fun getKeyboardHeight(): Int
    fun hideTopBars(isFromSuggestionStrip: Boolean, shouldAnimate: Boolean)
    val isAppInForeground: Boolean
    suspend fun requestUserPermission()
    fun hideKeyboard()
    fun logClickedArrowToCollapse()
    fun onDismissButtonClicked()
    fun setKeyboardVisibility(shouldForceOpen: Boolean, callback: () -> Unit)
    fun showTopBars()
    val adServiceInstance: CalsaRenController?
    fun onClipboardViewed()
    suspend fun getMiAds(query: String?, count: Int): List<MiAdData>
    fun hasUserAcceptedTermsOfUser(): Boolean
    fun setDirectSharingAttributes(values: MutableList<String>, name: String?, firstTime: Long, secondTime: Long, count: Int?, firstTag: String?, secondTag: String?)

    /**
     * Returns a String rather than a boolean; the interface does not fix what it holds.
     */
    fun isValidSmartSuggestionConfiguration(context: Context, isPortrait: Boolean): String?
    fun onWordSmartSuggetionClicked(text: String, label: String?, source: String, position: Int, extra: String, flag: Boolean?)
    fun onWordSmartSuggetionDisplayed(text: String, label: String?, source: String, position: Int, extra: String, flag: Boolean?)
    fun commitTextBullet(text: String)
    fun hasUserRespondedToTermsOfUser(): Boolean
    fun launchPrivacyPolicyDialog()
    fun onTopClipTap(clipboardText: String)
    suspend fun getuserAgeAndGender(): Pair<String, String>?
    suspend fun getuserAgeGroupAndGender(): Pair<String, String>?
    fun postProcessPrivacyPolicy(query: String?, isNightMode: Boolean)
    fun onCopiedClipShownOnTopRow(clipboardText: String)
    fun getLocale(context: Context): Context
    val fieldTypeWithHint: String?
    suspend fun getObmeRenDbFileURI(): String?
    fun isLightTheme(): Boolean
    fun isQA(): Boolean
}
