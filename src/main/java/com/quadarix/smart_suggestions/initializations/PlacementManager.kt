/*
 * Works out which smart-suggestion placement, if any, applies to an app package and an input field
 * type. init starts two collectors that keep the raw placement config and the enableCalsaRen flag
 * current, and performInitialization regroups each config emission into placementMap, a list of
 * matchers for each package name. canShowQuickSearchViewWithError checks the flag, the host
 * configuration and the map in turn, then tries each matcher's field-type regex against the hint
 * and returns the first hit or a coded failure reason. getConfigSynchronous does similar matching
 * on the IO dispatcher and loads the stored config once if the map is still empty.
 */
package com.quadarix.smart_suggestions.initializations

import app.placement.PlacementConfigStore
import app.prefs.SmartSuggestionPrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacementManager() {

    companion object {
        /**
         * Together with the host app's own package name, this field type selects the first
         * placement for that package without any regex matching.
         */
        const val FIELD_TYPE_WILD_CARD = "SEARCH-TEXT-NORMAL-customise-smart-suggestion"
    }

    /**
     * Rebuilt in full by performInitialization and swapped in as one reference. Until config
     * arrives it stays empty, so every lookup fails with placement_map_empty.
     */
    private var placementMap = mapOf<String, List<PlacementMatcher>>()
    /**
     * Keyed by placement name and read only by getPlacementConfig. A null emission leaves the
     * previous value in place.
     */
    private var rawConfig = mapOf<String, PlacementItem>()
    /**
     * Is true before the preference flow emits, and a null preference value also maps to true.
     */
    private var enableCalsaRen = true

    fun canShowQuickSearchView(
        packageName: String?,
        fieldTypeWithHint: String?,
        isFromStoryAds: Boolean = false,
        isPortrait: Boolean
    ): Pair<String, SmartSuggestionConfig>? = run {
        // Drops the failure reason, so null covers every case in which no placement applies.
        return@run canShowQuickSearchViewWithError(
            packageName = packageName,
            fieldTypeWithHint = fieldTypeWithHint,
            isFromStoryAds = isFromStoryAds,
            isPortrait = isPortrait
        )
            .getOrNull()
    }

    fun canShowQuickSearchViewWithError(
        packageName: String?,
        fieldTypeWithHint: String?,
        isFromStoryAds: Boolean = false,
        isPortrait: Boolean
    ): BobbleResult<Pair<String, SmartSuggestionConfig>> = run {
        // The checks run in a fixed order, so the reason returned is the first one that fails. For
        // example, a null package with the feature disabled reports smart_suggestion_not_enabled.
        if (!enableCalsaRen) {
            return@run BobbleResult.failure("smart_suggestion_not_enabled")
        }
        if (packageName == null) {
            return@run BobbleResult.failure("package_name_is_null")
        }
        if (fieldTypeWithHint == null) {
            return@run BobbleResult.failure("field_type_is_null")
        }
        val application = BobbleCoreSDK.applicationContext
        // Story ads skip the host configuration check and go straight to placement matching.
        if (!isFromStoryAds) {
            val adsAppInterface = DirectAdsSDK.adsAppInterface
            // a non-null result is the reason why smart suggestions can't be shown
            val smartSuggestionFeatureErrorMsg =
                adsAppInterface.isValidSmartSuggestionConfiguration(
                    context = application,
                    isPortrait = isPortrait
                )
            if (smartSuggestionFeatureErrorMsg != null) {
                return@run BobbleResult.failure(smartSuggestionFeatureErrorMsg)
            }
        }

        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("current_field_type", fieldTypeWithHint, null))
        }
        if (placementMap.isEmpty()) {
            return@run BobbleResult.failure("placement_map_empty")
        }
        val placementList = placementMap[packageName]
            ?: return@run BobbleResult.failure("package_name_doesnt_exist")
        if (placementList.isEmpty()) {
            return@run BobbleResult.failure("placement_list_empty")
        }
        // Collects every regex found for this package, not only ones that failed, so the failure
        // message can list what was tried.
        val invalidRegex = mutableListOf<Regex>()
        // regex matching is bypassed for the host app's own package with the wild card field type
        if (packageName == BobbleCoreSDK.applicationContext.packageName && fieldTypeWithHint == FIELD_TYPE_WILD_CARD) {
            // Takes the first matcher in config order. The check above guarantees the list is
            // non-empty.
            val placementItem = placementList.first()
            return@run BobbleResult.success(
                Pair(
                    placementItem.placementName,
                    placementItem.config
                )
            )
        } else {
            // Matchers are tried in the order performInitialization appended them, and the first
            // regex that matches the whole hint wins.
            for (placementItem in placementList) {
                val fieldTypeRegex =
                    InputFieldDetector.getFieldTypeRegex(packageName, placementItem.fieldType)
                if (fieldTypeRegex != null) {
                    invalidRegex.add(fieldTypeRegex)
                    // A throwable from matching skips only this matcher. Its regex is already in
                    // invalidRegex.
                    try {
                        if (fieldTypeRegex!!.matches(fieldTypeWithHint)) {
                            return@run BobbleResult.success(
                                Pair(
                                    placementItem.placementName,
                                    placementItem.config
                                )
                            )
                        }
                    } catch (t: Throwable) {
                        continue
                    }
                }
            }
            // No matcher had a regex for this package. For example, two matchers whose field types
            // both resolve to null give regex_not_found:<hint>.
            if (invalidRegex.isEmpty()) {
                return@run BobbleResult.failure("regex_not_found:${fieldTypeWithHint}")
            }
            // For example, hint EMAIL with regexes a and b gives regex_didnt_match:EMAIL:a:b,
            // using each Regex's pattern string.
            return@run BobbleResult.failure("regex_didnt_match:$fieldTypeWithHint:${invalidRegex.joinToString(":")}")
        }
    }


    /**
     * A null config leaves the existing placementMap untouched, while a non-null one replaces it
     * entirely.
     */
    private fun performInitialization(smartSuggestionConfig: Map<String, PlacementItem>?) {
        if (smartSuggestionConfig != null) {
            val tempPlacementMap: MutableMap<String, MutableList<PlacementMatcher>> = mutableMapOf()
            smartSuggestionConfig.forEach { (placementName, config) ->
                // group placements by package name, keeping the field type of each
                for ((packageName, fieldType) in config.packageLists) {
                    val placementNameList = tempPlacementMap.getOrPut(packageName) { mutableListOf() }
                    // A placement without a smartSuggestionConfig adds no matcher but still
                    // creates an empty list for its packages, which later yields
                    // placement_list_empty.
                    config.smartSuggestionConfig?.let {
                        placementNameList += PlacementMatcher(
                            fieldType = fieldType,
                            placementName = placementName,
                            config = it
                        )
                    }
                }
            }
            placementMap = tempPlacementMap
        }
    }

    /**
     * Unlike canShowQuickSearchViewWithError, it skips the host configuration check and the wild
     * card shortcut, and it reports every failure as null.
     */
    suspend fun getConfigSynchronous(
        packageName: String?,
        fieldTypeWithHint: String?
    ): Pair<String, SmartSuggestionConfig>? =
        withContext(Dispatchers.IO) {
            if (!enableCalsaRen) {
                return@withContext null
            }
            if (packageName == null) {
                return@withContext null
            }
            if (fieldTypeWithHint == null) {
                return@withContext null
            }
            // Fills the map from the stored value when init's collector has not done so yet. If
            // the stored value is null, the map stays empty and the lookup below returns null.
            if (placementMap.isEmpty()) {
                val smartSuggestionPrefs = PlacementConfigStore
                val complexData = smartSuggestionPrefs.getComplexData()
                performInitialization(complexData.getOnce())
            }
            val placementList = placementMap[packageName] ?: return@withContext null
            for (placementItem in placementList) {
                val fieldType =
                    InputFieldDetector.getFieldTypeSynchronous(packageName, placementItem.fieldType)
                if (fieldType != null) {
                    try {
                        if (fieldType!!.matches(fieldTypeWithHint)) {
                            return@withContext Pair(
                                placementItem.placementName,
                                placementItem.config
                            )
                        }
                    } catch (t: Throwable) {
                        continue
                    }
                }
            }
            return@withContext null
        }

    /**
     * Returns null both for an unknown package and for a package whose list is empty.
     */
    fun getFirstPlacementName(packageName: String): String? = run {
        return@run placementMap[packageName]?.firstOrNull()?.placementName
    }

    fun getPlacementConfig(placementName: String) = run {
        // Reads rawConfig, so it can return a config for a placement that has no packages in
        // placementMap.
        return@run rawConfig[placementName]?.smartSuggestionConfig
    }

    /**
     * withContext waits for both launched children, so init returns only once both flows finish
     * collecting.
     */
    suspend fun init() = withContext(Dispatchers.Default) {
        launch {
            val smartSuggestionPrefs = PlacementConfigStore
            val complexData = smartSuggestionPrefs.getComplexData()
            complexData.getFlow().collectLatest {
                if (it != null) {
                    rawConfig = it
                }
                // Called even for a null emission, in which case it keeps the previous map.
                performInitialization(it)
            }
        }
        launch {
            val smartSuggestionPrefs = SmartSuggestionPrefs
            val intCacheData = smartSuggestionPrefs.enableCalsaRen
            intCacheData.getFlow().collectLatest {
                enableCalsaRen = it ?: true
            }
        }
    }

}
