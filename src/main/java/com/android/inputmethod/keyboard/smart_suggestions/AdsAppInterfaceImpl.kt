/*
 * Connects the smart-suggestions ad module to the keyboard by implementing its
 * SmartSuggestionActions callbacks. Most calls read a singleton at the moment they run, mostly
 * KeyboardSwitcher and its current keyboard service, plus preference, settings and theme
 * singletons, so the class keeps no state of its own. Ads are fetched through NativeAdLoader and
 * each result is wrapped with its placement id, while the view callbacks log analytics through
 * EventBuilder. Several callbacks do nothing or return fixed values, such as the terms-of-use
 * checks that report true.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import android.content.Context
import app.language.ActiveLanguages
import app.language.LanguageHelper
import app.model.PackageBundle
import app.nativeads.NativeAdLoader
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.AdPrefs
import com.lorlemex.keyboard.preferences.UIPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.calsaren.MintAdsDataImpl
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils
import com.lorlemex.keyboard.util.getUserAgeAndGender
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.smart_suggestions.data.ad_models.MiAdData
import com.quadarix.smart_suggestions.data.enums.ApiRequestStates
import com.quadarix.smart_suggestions.domain.SmartSuggestionActions
import com.quadarix.smart_suggestions.domain.CalsaRenController
import com.quadarix.smart_suggestions.initializations.PlacementManager

class AdsAppInterfaceImpl: SmartSuggestionActions {

    /**
     * Not part of the interface. Yields null when the switcher has no keyboard service or that
     * service has no ad instance, the same chain adServiceInstance reads.
     */
    fun getPlacementManager(): PlacementManager? {
        return KeyboardSwitcher.getInstance().bobbleKeyboard?.adServiceInstance?.placementManager
    }

    override val adServiceInstance: CalsaRenController?
        get() = KeyboardSwitcher.getInstance().bobbleKeyboard?.adServiceInstance

    override fun commitTextBullet(textToShare: String) {
        KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextBullet(textToShare)
    }

    /**
     * The visible flag is ignored, and the callback runs right away on the calling thread.
     */
    override fun setKeyboardVisibility(visible: Boolean, onClose: () -> Unit) {
        onClose.invoke()
    }


    override suspend fun getObmeRenDbFileURI(): String? {
        return ActiveLanguages.getInstance().currentLayout.calsaRenAffiliateAdsResourcesFileURI
    }

    override fun onDismissButtonClicked() {
        KeyboardSwitcher.getInstance().closeSmartSearchView(true)
    }

    override fun hideTopBars(hideTopBar: Boolean, hideAdsBar: Boolean) {
        KeyboardSwitcher.getInstance().showViewOnAdsLoad(true, hideTopBar, hideAdsBar)
    }

    override fun logClickedArrowToCollapse() {
        CalsaRenEventUtils.clickOnDownArrow()
    }

    /**
     * Returns the reason for the first failing check, or null when every check passes. The order
     * decides which reason wins, so a landscape keyboard in a pass field reports
     * orientation_landscape, not pass_field.
     */
    override fun isValidSmartSuggestionConfiguration(
        context: Context,
        isPortrait: Boolean
    ): String? {
        if (!isPortrait)
            return "orientation_landscape"
        if (!AdPrefs.getInstance().smartSuggestionEnabled)
            return "user_pref_disabled"
        if (UIPrefs.getInstance().isUepPermissionViewActive)
            return "permission_uep_view_active"
        if (Settings.getInstance().current.mInputAttributes.isJustSecureAndNotIncognito) return "pass_field"

        return null
    }

    override fun isLightTheme(): Boolean {
        return CurrentKeyboardTheme.getInstance().theme.isLightTheme()
    }


    override fun postProcessPrivacyPolicy(
        privacyPolicyText: String?,
        isEnablePrivacyPolicy: Boolean
    ) {

    }

    /**
     * Hands back the same context, so no locale-specific context is created.
     */
    override fun getLocale(context: Context): Context = context


    override fun launchPrivacyPolicyDialog() {

    }

    override val isAppInForeground: Boolean
        get() = BobbleApp.getInstance().isAppInForeground

    /**
     * Both terms-of-use checks return true, so any gate in the module that waits on them is
     * passed.
     */
    override fun hasUserRespondedToTermsOfUser(): Boolean {
        return true
    }

    override suspend fun requestUserPermission() {

    }

    override fun hasUserAcceptedTermsOfUser(): Boolean {
        return true
    }

    override val fieldTypeWithHint: String?
        get() = Settings.getInstance().current.mInputAttributes.fieldTypeWithHint

    override fun isQA(): Boolean {
        return false
    }

    override fun getKeyboardHeight(): Int {
        return KeyboardSwitcher.getInstance().keyPadHeight
    }

    /**
     * Delegates to this class's getuserAgeAndGender below, which converts the age, instead of
     * calling the imported getUserAgeAndGender directly.
     */
    override suspend fun getuserAgeGroupAndGender(): Pair<String, String>? {
        return getuserAgeAndGender()
    }

    /**
     * requestHideSelf is called with flags 0. Any exception it throws is printed and swallowed, so
     * the caller carries on.
     */
    override fun hideKeyboard() {
        try {
            KeyboardSwitcher.getInstance().bobbleKeyboard?.requestHideSelf(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setDirectSharingAttributes(
        packages: MutableList<String>,
        textTobeShared: String?,
        timeOfTapping: Long,
        timeOutInMillis: Long,
        internalAdId: Int?,
        deeplinkId: String?,
        sourcePackage: String?
    ) {
        // Only the package list, the text and the two timing values go into the PackageBundle
        // handed to KeyboardSwitcher.
        KeyboardSwitcher.getInstance().setDirectSharingAttributes(
            PackageBundle(
                packages,
                textTobeShared,
                timeOfTapping,
                timeOutInMillis
            )
        )
    }

    /**
     * Not part of the interface. Maps each API request state to one analytics call: CALLED and
     * RECEIVED send the same fixed numbers and an empty string alongside the identifiers, and
     * FAILED passes only the identifier and the error message. Any other state logs nothing.
     */
    fun logApiEvents(
        apiRequestStates: ApiRequestStates,
        placementId: String,
        apiRequestIdentifier: String,
        category: String,
        provider: String,
        errorMessage: String?
    ) {
        when (apiRequestStates) {
            ApiRequestStates.CALLED -> {
                CalsaRenEventUtils.apiRequestInitiated(
                    6,
                    "",
                    placementId,
                    apiRequestIdentifier,
                    category,
                    provider,
                    -1,
                    false
                )
            }

            ApiRequestStates.RECEIVED -> {
                CalsaRenEventUtils.apiResultReceived(
                    apiRequestIdentifier,
                    "",
                    6,
                    placementId,
                    provider,
                    -1
                )
            }

            ApiRequestStates.FAILED -> {
                CalsaRenEventUtils.apiRequestFailed(apiRequestIdentifier, errorMessage)
            }

            else -> {}
        }
    }

    override fun onTopClipTap(screenName: String) {

    }

    override fun onCopiedClipShownOnTopRow(screenName: String) {

    }

    /**
     * Viewing the clipboard pins the current clipboard entry held on BobbleKeyboard.
     */
    override fun onClipboardViewed() {
        BobbleKeyboard.sCurrentClipboard.isPinned = true
    }

    /**
     * Returns null when either age or gender is missing. Otherwise the age is turned into text, so
     * an age of 25 with gender g becomes the pair "25" and g.
     */
    override suspend fun getuserAgeAndGender(): Pair<String, String>? {
        val (age, gender) = getUserAgeAndGender()
        return if (age == null || gender == null) null else Pair(age.toString(), gender)
    }

    /**
     * Returns an empty list without fetching when placementId is null, and also when the loader
     * returns null. Otherwise each loaded ad is wrapped in MintAdsDataImpl with the placement id,
     * in the loader's order.
     */
    override suspend fun getMiAds(placementId: String?, maxAds: Int): List<MiAdData> {
        if (placementId == null) return emptyList()
        val data = NativeAdLoader.fetchNativeAds(BobbleApp.getInstance(), placementId, maxAds)
        if (data == null) {
            return emptyList()
        } else {
            val returnDataList = data.map {
                MintAdsDataImpl(
                    it,
                    placementId
                )
            }
            return returnDataList
        }
    }

    /**
     * Shows the top bars first, then calls showViewOnAdsLoad with false, the counterpart of the
     * true call in hideTopBars.
     */
    override fun showTopBars() {
        KeyboardSwitcher.getInstance().showTopBars()
        KeyboardSwitcher.getInstance().showViewOnAdsLoad(false)
    }

    override fun onWordSmartSuggetionDisplayed(
        langCode: String,
        textSearched: String?,
        suggestedText: String,
        position: Int,
        orientation: String,
        browserCtrEnabled: Boolean?
    ) {
        // The layout and its dictionary info are read at call time, so the logged version and
        // layout id belong to the layout active when the suggestion is shown. The second element
        // of the merged dictionary info is logged as the language version.
        val layouts = ActiveLanguages.getInstance().currentLayout
        val dictInfo = LanguageHelper.getMergedDictInfo(layouts)
        EventBuilder()
            .withSessionId(true)
            .withEventName("kb_search_suggestion_viewed")
            .withEventAction("feature")
            .withScreenName("kb_smart_suggestions")
            .withPackageName(true)
            .addLabelParam("orientation", orientation)
            .addLabelParam(
                "suggestion_shown_index",
                position
            )
            .addLabelParam("suggestion_shown", suggestedText)
            .addLabelParam("text_searched", textSearched)
            .addLabelParam("language_version", dictInfo.second)
            .addLabelParam("layout_id", layouts.id)
            .addLabelParam(
                "browser_improvements",
                browserCtrEnabled
            )
            .addLabelParam("language_code", langCode)
            .log()
    }


    /**
     * Logs the same fields as the viewed event under kb_search_suggestion_clicked, except that the
     * position goes under suggestion_chosen_index instead of suggestion_shown_index.
     */
    override fun onWordSmartSuggetionClicked(
        langCode: String,
        textSearched: String?,
        suggestedText: String,
        position: Int,
        orientation: String,
        browserCtrEnabled: Boolean?,
    ) {
        val layouts = ActiveLanguages.getInstance().currentLayout
        val dictInfo = LanguageHelper.getMergedDictInfo(layouts)
        EventBuilder()
            .withSessionId(true)
            .withEventName("kb_search_suggestion_clicked")
            .withEventAction("feature")
            .withScreenName("kb_smart_suggestions")
            .withPackageName(true)
            .addLabelParam("orientation", orientation)
            .addLabelParam("suggestion_chosen_index", position)
            .addLabelParam("suggestion_shown", suggestedText)
            .addLabelParam("text_searched", textSearched)
            .addLabelParam("language_version", dictInfo.second)
            .addLabelParam("layout_id", layouts.id)
            .addLabelParam("browser_improvements", browserCtrEnabled)
            .addLabelParam("language_code", langCode)
            .log()
    }

}
