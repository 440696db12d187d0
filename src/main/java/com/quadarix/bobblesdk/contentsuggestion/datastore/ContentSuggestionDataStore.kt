/*
 * Keeps content-suggestion preferences in a data store named "content-suggestion-v3": the drawer
 * category response and the drawer settings are stored as Moshi-serialized objects, and the last
 * selected tab as an int. Both object entries are created lazily on first access, so the shared
 * Moshi instance and context are only touched then.
 */
package com.quadarix.bobblesdk.contentsuggestion.datastore

import com.quadarix.bobblesdk.contentsuggestion.constants.DrawerCategoryConstants
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.contentsuggestion.model.SuggestionDrawerV3Settings
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object ContentSuggestionDataStore : BobbleDataStore("content-suggestion-v3") {
    /**
     * Built once when the object initializes; the default lambda below returns this same instance
     * each time it is asked for a default.
     */
    private val drawerCategoryDefault = DrawerCategoryConstants.getDefaultResponse()
    internal val drawerCategoryData: ComplexData<CategoryApiResponseDTO> by lazy {
        ComplexData<CategoryApiResponseDTO>(
            context.dataStore, "drawer_category", { drawerCategoryDefault },
            CategoryApiResponseDTO::class.java, BobbleCoreSDK.moshi, false
        )
    }

    /**
     * Stored under "last_selected_tab" with 0 as its default.
     */
    val lastSelectedTab: IntData by this.intData(
        "last_selected_tab",
        0
    )

    private val suggestionDrawerSettingsDefault = SuggestionDrawerV3Settings()
    val suggestionDrawerSettings: ComplexData<SuggestionDrawerV3Settings> by lazy {
        ComplexData(
            context.dataStore,
            "suggestion_drawer_setting_v3",
            { suggestionDrawerSettingsDefault },
            SuggestionDrawerV3Settings::class.java, BobbleCoreSDK.moshi, false
        )
    }
}
