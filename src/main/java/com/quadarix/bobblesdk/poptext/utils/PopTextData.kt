package com.quadarix.bobblesdk.poptext.utils

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.google.gson.Gson
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.storage.database.FontEntity
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference

/**
 * Object members initialise top to bottom, so this init block must assign pref before the seed and
 * cloud parses below read it.
 */
@Keep
object PopTextData {

    var isPopTextVisibleInCurrentSession = false
    var popTextEnableSession = false
    val pref: SharedPreferences
    var popTextMaxChar = 0
    var popTextWidthPercent = 0
    var popTextSize = 0
    var isPopWatermarkEnable = false
    var watermarkDetails: WatermarkDetails? = null
    var popTextWatermarkUrl = ""
    var fonts = hashMapOf<String, FontEntity>()

    init {
        pref = PopTextPreference.pref
        popTextMaxChar = PopTextPreference.getPopTextMaxLimit(pref)
        popTextWidthPercent = PopTextPreference.getPopTextWidthPercent(pref)
        popTextSize = PopTextPreference.getFontSizePopText(pref)
        isPopWatermarkEnable = PopTextPreference.isPopWatermarkEnable(pref)
        watermarkDetails = PopTextPreference.getWatermarkDetails(pref)
        popTextWatermarkUrl = PopTextPreference.getPopTextShareWatermarkUrl(pref) ?: ""
    }

    /**
     * The seeded model has no try/catch. It is the fallback for the cloud model and for the
     * default style list.
     */
    private val popTextModelItemSeed: PopTextModel =
        Gson().fromJson(PopTextPreference.getSeededPopTextValue(pref), PopTextModel::class.java)
    private val popTextWhiteListedWordSeed = try {
        Gson().fromJson(
            PopTextPreference.getSeedWhiteListedWordPopText(pref),
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        null
    }
    /**
     * If the stored cloud JSON fails to parse, the seeded model is used, so every derived style
     * list below comes from the seed.
     */
    private var popTextModelItemCloud: PopTextModel = try {
        Gson().fromJson(PopTextPreference.getCloudPopTextValue(pref), PopTextModel::class.java)
    } catch (exception: Exception) {
        popTextModelItemSeed
    }
    /**
     * A parse failure falls back to the seeded whitelist, which may itself be null.
     */
    private var popTextWhiteListedWordServer: List<String>? = try {
        Gson().fromJson(
            PopTextPreference.getServerWhiteListedWordPopText(pref),
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        popTextWhiteListedWordSeed
    }
    var isPopTextEnable: Boolean = PopTextPreference.isPopTextEnable(pref)
    var isPopTextKillSwitchEnable: Boolean = PopTextPreference.getPopTextKillSwitchEnable(pref)

    // Styles without keywords and without language restriction; falls back to the seeded styles
    private var defaultStyleList: List<PopTextModelItem>? =
        if (popTextModelItemCloud.keyboardPopTextStyles.isNullOrEmpty().not()) {
            popTextModelItemCloud.keyboardPopTextStyles?.filter {
                it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
            }
                ?.ifEmpty { popTextModelItemSeed.keyboardPopTextStyles }
                ?: popTextModelItemSeed.keyboardPopTextStyles
        } else {
            popTextModelItemSeed.keyboardPopTextStyles
        }
    /**
     * Only styles that declare language codes go here. getPopTextStyle searches just this list for
     * a language match.
     */
    private var popTextStyleLanguageSupport: List<PopTextModelItem>? =
        popTextModelItemCloud.keyboardPopTextStyles!!.filter {
            it.supportedLanguageCodeList.isNullOrEmpty().not()
        }
    private var popTextListWithWordMapping: List<PopTextModelItem> =
        popTextModelItemCloud.keyboardPopTextStyles!!.filter {
            it.keywords.isNullOrEmpty().not()
        }

    /**
     * Uses >=, so visibility ends as soon as the session count reaches the max shown count.
     */
    private val isMaxVisibilitySessionOver
        get() = getSessionCountWithoutShare() >= PopTextPreference.getPopTextMaxShownCount(pref)
    /**
     * Re-parses the stored cloud JSON on every read instead of using the cached model. A null
     * parse result gives an empty model.
     */
    val allPopTextStyles: PopTextModel
        get() = Gson().fromJson(
            PopTextPreference.getCloudPopTextValue(pref),
            PopTextModel::class.java
        ) ?: PopTextModel(ArrayList())

    /**
     * For example, with langCode "hi" this returns the styles whose supported list contains "hi".
     * If nothing matches, or langCode is null or empty, it returns defaultStyleList.
     */
    fun getPopTextStyle(langCode: String?): List<PopTextModelItem>? {
        val languageStyles = popTextStyleLanguageSupport
        return if (!langCode.isNullOrEmpty() && languageStyles.isNullOrEmpty()
                .not()
        ) {
            languageStyles.filter {
                it.supportedLanguageCodeList?.contains(langCode) ?: false
            }.ifEmpty { defaultStyleList }
        } else {
            defaultStyleList
        }
    }

    fun getPopTextStyleWithMapping(): List<PopTextModelItem> {
        return popTextListWithWordMapping
    }

    /**
     * The server list wins only when it is non-empty. Otherwise the seeded list is returned, which
     * may be null.
     */
    fun getPopTextWhiteListedWord(): List<String>? {
        return if (popTextWhiteListedWordServer.isNullOrEmpty().not()) {
            popTextWhiteListedWordServer
        } else {
            popTextWhiteListedWordSeed
        }
    }

    fun getSessionCountWithoutShare(): Int {
        return PopTextPreference.getPopTextSessionCount(pref)
    }

    /**
     * Decay applies only while the kill switch flag is true and the user has not changed the
     * setting by hand.
     */
    fun isDecayLogicEnable(): Boolean {
        return isPopTextKillSwitchEnable && !PopTextPreference.isPopTextSettingChangeManually(pref)
    }

    fun updateCharLimit() {
        popTextMaxChar = PopTextPreference.getPopTextMaxLimit(pref)
    }

    /**
     * Call this after the cloud value is stored, because all three derived lists are rebuilt from
     * it.
     */
    fun updateCloudData() {
        popTextModelItemCloud =
            Gson().fromJson(
                PopTextPreference.getCloudPopTextValue(pref),
                PopTextModel::class.java
            )
        popTextListWithWordMapping =
            popTextModelItemCloud.keyboardPopTextStyles?.filter { !it.keywords.isNullOrEmpty() }
                ?: ArrayList()

        defaultStyleList = if (popTextModelItemCloud.keyboardPopTextStyles.isNullOrEmpty()
                .not()
        ) {
            popTextModelItemCloud.keyboardPopTextStyles?.filter {
                it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
            }
                ?.ifEmpty { popTextModelItemSeed.keyboardPopTextStyles }
                ?: popTextModelItemSeed.keyboardPopTextStyles
        } else {
            popTextModelItemSeed.keyboardPopTextStyles
        }

        // Rebuilt after defaultStyleList on purpose, since it falls back to that list when the
        // cloud styles are null.
        popTextStyleLanguageSupport =
            popTextModelItemCloud.keyboardPopTextStyles?.filter {
                it.supportedLanguageCodeList.isNullOrEmpty().not()
            } ?: defaultStyleList
    }

    fun updateFontSize() {
        popTextSize = PopTextPreference.getFontSizePopText(pref)
    }

    fun updateMaxWidthPercent() {
        popTextWidthPercent = PopTextPreference.getPopTextWidthPercent(pref)
    }

    /**
     * The session is enabled only when a package name is present and the kill switch flag is true.
     */
    fun updatePopTextCurrentSession(currentPackageName: String?) {
        popTextEnableSession =
            !(currentPackageName.isNullOrEmpty()) && isPopTextKillSwitchEnable
    }

    fun updatePopTextSessionCount(isPackageChanged: Boolean) {
        // Once the user changes the setting by hand, session counting and auto enable/disable
        // stop.
        if (PopTextPreference.isPopTextSettingChangeManually(pref)) {
            return
        }
        // For example, with a max of 3 and a count of 2, the count becomes 3. Then 3 >= 3 disables
        // pop text.
        if (isPopTextVisibleInCurrentSession &&
            !isPackageChanged &&
            PopTextPreference.getPopTextSessionCount(pref) <= PopTextPreference.getPopTextMaxShownCount(
                pref
            )
        ) {
            PopTextPreference.setPopTextSessionCount(
                pref,
                PopTextPreference.getPopTextSessionCount(pref) + 1
            )
            if (isMaxVisibilitySessionOver) {
                PopTextPreference.setPopTextEnable(pref, false)
                // Refresh the cached flags right after the preference write so callers see the new
                // state.
                updateVisibilityScope()
            }
        } else if (isPackageChanged) {
            PopTextPreference.setPopTextEnable(pref, true)
            PopTextPreference.setPopTextSessionCount(pref, 1)
            updateVisibilityScope()
        }
    }

    /**
     * isPopTextEnable and the kill switch flag are cached. They only change when this re-reads
     * preferences.
     */
    fun updateVisibilityScope() {
        isPopTextEnable = PopTextPreference.isPopTextEnable(pref)
        isPopTextKillSwitchEnable = PopTextPreference.getPopTextKillSwitchEnable(pref)
    }

    fun updateWaterMarkVisibility() {
        isPopWatermarkEnable = PopTextPreference.isPopWatermarkEnable(pref)
    }

    fun updateWaterMarkDetails(watermarkDetails: WatermarkDetails?) {
        this.watermarkDetails = watermarkDetails
    }

    fun updateWatermarkUrl() {
        popTextWatermarkUrl = PopTextPreference.getPopTextShareWatermarkUrl(pref) ?: ""
    }

    fun updateWhiteListedWord() {
        popTextWhiteListedWordServer = Gson().fromJson(
            PopTextPreference.getServerWhiteListedWordPopText(pref),
            Array<String>::class.java
        ).toList()
    }

}
