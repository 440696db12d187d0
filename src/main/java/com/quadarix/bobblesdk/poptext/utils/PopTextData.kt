/*
 * Holds pop-text settings and session state in a single process-wide object, filled from
 * PopTextPreference's SharedPreferences on first access. Style lists are parsed from cloud JSON
 * with Gson. They fall back to the seeded JSON when parsing fails or the cloud list is empty, then
 * split into default, language-specific and keyword-mapped views. Each update method re-reads one
 * preference into its cached field, so callers must invoke it after the stored value changes.
 * updatePopTextSessionCount writes the enable flag back and then calls updateVisibilityScope to
 * refresh the cached switches.
 */
package com.quadarix.bobblesdk.poptext.utils

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.google.gson.Gson
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.storage.database.FontEntity
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference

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

    /**
     * This block must stay above the property initializers below, because Kotlin runs initializers
     * and init blocks in declaration order and those initializers read pref.
     */
    init {
        pref = PopTextPreference.pref
        popTextMaxChar = with(PopTextPreference) { pref.getPopTextMaxLimit() }
        popTextWidthPercent = with(PopTextPreference) { pref.getPopTextWidthPercent() }
        popTextSize = with(PopTextPreference) { pref.getFontSizePopText() }
        isPopWatermarkEnable = with(PopTextPreference) { pref.isPopWatermarkEnable() }
        watermarkDetails = with(PopTextPreference) { pref.getWatermarkDetails() }
        popTextWatermarkUrl = with(PopTextPreference) { pref.getPopTextShareWatermarkUrl() } ?: ""
    }

    /**
     * The seeded model is the fallback for every cloud parse below, so it has to be declared
     * before them.
     */
    private val popTextModelItemSeed: PopTextModel =
        Gson().fromJson(with(PopTextPreference) { pref.getSeededPopTextValue() }, PopTextModel::class.java)
    /**
     * A failed parse, or a null result that makes toList throw, leaves this null instead of
     * aborting initialization.
     */
    private val popTextWhiteListedWordSeed = try {
        Gson().fromJson(
            with(PopTextPreference) { pref.getSeedWhiteListedWordPopText() },
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        null
    }
    /**
     * Any parse exception falls back to the seeded model.
     */
    private var popTextModelItemCloud: PopTextModel = try {
        Gson().fromJson(with(PopTextPreference) { pref.getCloudPopTextValue() }, PopTextModel::class.java)
    } catch (exception: Exception) {
        popTextModelItemSeed
    }
    /**
     * A parse failure falls back to the seeded word list, which may itself be null.
     */
    private var popTextWhiteListedWordServer: List<String>? = try {
        Gson().fromJson(
            with(PopTextPreference) { pref.getServerWhiteListedWordPopText() },
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        popTextWhiteListedWordSeed
    }
    /**
     * This and the next flag are cached copies, refreshed only by updateVisibilityScope.
     */
    var isPopTextEnable: Boolean = with(PopTextPreference) { pref.isPopTextEnable() }
    var isPopTextKillSwitchEnable: Boolean = with(PopTextPreference) { pref.getPopTextKillSwitchEnable() }

    // Styles without keywords and without language restriction; falls back to the seeded styles
    private var defaultStyleList: List<PopTextModelItem>? =
        if (popTextModelItemCloud.keyboardPopTextStyles.isNullOrEmpty().not()) {
            // If every cloud style has keywords or a language list, the filter comes back empty
            // and ifEmpty swaps in the seeded styles.
            popTextModelItemCloud.keyboardPopTextStyles?.filter {
                it.keywords.isNullOrEmpty() && it.supportedLanguageCodeList.isNullOrEmpty()
            }
                ?.ifEmpty { popTextModelItemSeed.keyboardPopTextStyles }
                ?: popTextModelItemSeed.keyboardPopTextStyles
        } else {
            popTextModelItemSeed.keyboardPopTextStyles
        }
    /**
     * Holds null when the cloud model has no style list.
     */
    private var popTextStyleLanguageSupport: List<PopTextModelItem>? =
        popTextModelItemCloud.keyboardPopTextStyles?.filter {
            it.supportedLanguageCodeList.isNullOrEmpty().not()
        }
    /**
     * Keyword-mapped styles; an absent cloud list gives an empty list, never null.
     */
    private var popTextListWithWordMapping: List<PopTextModelItem> =
        popTextModelItemCloud.keyboardPopTextStyles?.filter {
            it.keywords.isNullOrEmpty().not()
        } ?: ArrayList()

    /**
     * Compares stored values on each read; for example, a count of 3 against a max of 3 gives
     * true.
     */
    private val isMaxVisibilitySessionOver
        get() = getSessionCountWithoutShare() >= with(PopTextPreference) { pref.getPopTextMaxShownCount() }
    /**
     * Re-parses the stored cloud JSON on every read instead of using the cached model; a null
     * parse result becomes an empty model.
     */
    val allPopTextStyles: PopTextModel
        get() = Gson().fromJson(
            with(PopTextPreference) { pref.getCloudPopTextValue() },
            PopTextModel::class.java
        ) ?: PopTextModel(ArrayList())

    /**
     * Returns the styles whose language list contains langCode. It returns defaultStyleList when
     * langCode is null or empty, when there are no language styles, or when nothing matches, e.g.
     * "hi" with no style listing "hi".
     */
    fun getPopTextStyle(langCode: String?): List<PopTextModelItem>? {
        val languageStyles = popTextStyleLanguageSupport
        return if (!langCode.isNullOrEmpty() && languageStyles.isNullOrEmpty()
                .not()
        ) {
            languageStyles.orEmpty().filter {
                it.supportedLanguageCodeList?.contains(langCode) ?: false
            }.ifEmpty { defaultStyleList }
        } else {
            defaultStyleList
        }
    }

    /**
     * Returns the cached list, which changes only when updateCloudData runs.
     */
    fun getPopTextStyleWithMapping(): List<PopTextModelItem> {
        return popTextListWithWordMapping
    }

    /**
     * Prefers the server list when it is non-empty, otherwise the seed; the result can still be
     * null.
     */
    fun getPopTextWhiteListedWord(): List<String>? {
        return if (popTextWhiteListedWordServer.isNullOrEmpty().not()) {
            popTextWhiteListedWordServer
        } else {
            popTextWhiteListedWordSeed
        }
    }

    fun getSessionCountWithoutShare(): Int {
        return with(PopTextPreference) { pref.getPopTextSessionCount() }
    }

    /**
     * Decay applies only while the cached kill-switch flag is true and the user has not changed
     * the setting by hand.
     */
    fun isDecayLogicEnable(): Boolean {
        return isPopTextKillSwitchEnable && !with(PopTextPreference) { pref.isPopTextSettingChangeManually() }
    }

    fun updateCharLimit() {
        popTextMaxChar = with(PopTextPreference) { pref.getPopTextMaxLimit() }
    }

    /**
     * Recomputes the cloud model and all three derived lists the same way the initializers do,
     * with a null or failed parse falling back to the seed.
     */
    fun updateCloudData() {
        popTextModelItemCloud = try {
            Gson().fromJson(
                with(PopTextPreference) { pref.getCloudPopTextValue() },
                PopTextModel::class.java
            ) ?: popTextModelItemSeed
        } catch (exception: Exception) {
            popTextModelItemSeed
        }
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

        // This relies on defaultStyleList being recomputed above: with no cloud list, the language
        // view becomes the default list, which getPopTextStyle then filters by language code.
        popTextStyleLanguageSupport =
            popTextModelItemCloud.keyboardPopTextStyles?.filter {
                it.supportedLanguageCodeList.isNullOrEmpty().not()
            } ?: defaultStyleList
    }

    fun updateFontSize() {
        popTextSize = with(PopTextPreference) { pref.getFontSizePopText() }
    }

    fun updateMaxWidthPercent() {
        popTextWidthPercent = with(PopTextPreference) { pref.getPopTextWidthPercent() }
    }

    /**
     * Uses the cached kill-switch flag, so updateVisibilityScope must have run for it to reflect
     * the stored value.
     */
    fun updatePopTextCurrentSession(currentPackageName: String?) {
        popTextEnableSession =
            !(currentPackageName.isNullOrEmpty()) && isPopTextKillSwitchEnable
    }

    fun updatePopTextSessionCount(isPackageChanged: Boolean) {
        // Once the user changes the setting manually, session counting stops entirely.
        if (with(PopTextPreference) { pref.isPopTextSettingChangeManually() }) {
            return
        }
        // Counts only a session where pop text was shown, the package is unchanged and the count
        // has not passed the max. With max 3 and count 2, the count becomes 3 and pop text is
        // disabled.
        if (isPopTextVisibleInCurrentSession &&
            !isPackageChanged &&
            with(PopTextPreference) { pref.getPopTextSessionCount() } <= with(PopTextPreference) { pref.getPopTextMaxShownCount() }
        ) {
            with(PopTextPreference) { pref.setPopTextSessionCount(
                pref.getPopTextSessionCount() + 1
            ) }
            if (isMaxVisibilitySessionOver) {
                with(PopTextPreference) { pref.setPopTextEnable(false) }
                updateVisibilityScope()
            }
        } else if (isPackageChanged) {
            with(PopTextPreference) { pref.setPopTextEnable(true) }
            with(PopTextPreference) { pref.setPopTextSessionCount(1) }
            updateVisibilityScope()
        }
    }

    /**
     * Call after writing either flag to preferences, or the cached fields keep their old values.
     */
    fun updateVisibilityScope() {
        isPopTextEnable = with(PopTextPreference) { pref.isPopTextEnable() }
        isPopTextKillSwitchEnable = with(PopTextPreference) { pref.getPopTextKillSwitchEnable() }
    }

    fun updateWaterMarkVisibility() {
        isPopWatermarkEnable = with(PopTextPreference) { pref.isPopWatermarkEnable() }
    }

    /**
     * Replaces only the in-memory details; unlike the other update methods it reads nothing from
     * preferences.
     */
    fun updateWaterMarkDetails(watermarkDetails: WatermarkDetails?) {
        this.watermarkDetails = watermarkDetails
    }

    fun updateWatermarkUrl() {
        popTextWatermarkUrl = with(PopTextPreference) { pref.getPopTextShareWatermarkUrl() } ?: ""
    }

    /**
     * Both a null parse result and a parse exception fall back to the seeded list.
     */
    fun updateWhiteListedWord() {
        popTextWhiteListedWordServer = try {
            Gson().fromJson(
                with(PopTextPreference) { pref.getServerWhiteListedWordPopText() },
                Array<String>::class.java
            )?.toList() ?: popTextWhiteListedWordSeed
        } catch (e: Exception) {
            popTextWhiteListedWordSeed
        }
    }

}
