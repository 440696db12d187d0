package com.quadarix.smart_suggestions.initializations

import app.placement.PlacementConfigStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetectionDataStore
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlacementManagerTest {
    @Test
    fun aPlacementIsChosenOnlyForItsPackageWhenTheFieldMatchesItsType() = runBlocking {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        InputFieldDetectionDataStore.MIMEOptionsData.put("""{"com.chat":{"search":".*search.*"}}""")
        PlacementConfigStore.saveConfig(mapOf("QUICK_SEARCH" to PlacementItem(mapOf("com.chat" to "search"), SmartSuggestionConfig(typingStateDebounceInterval = 0))))
        val manager = PlacementManager()

        assertEquals("QUICK_SEARCH", manager.getConfigSynchronous("com.chat", "Search_Bar")?.first)
        assertNull(manager.getConfigSynchronous("com.chat", "email"))
        assertNull(manager.getConfigSynchronous("com.other", "search"))
        assertEquals("package_name_is_null", manager.canShowQuickSearchViewWithError(null, "x", true, true).exceptionOrNull()?.message)
    }
}
