package app.adsettings

import app.prefs.AdsPlacementStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsSettingsSyncTest {
    @Test
    fun bothPlacementSetsInOneResponseAreStoredInTheirOrder() = runBlocking {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        repeat(3) { i ->
            applySettings(JSONObject("""{"mintAdsPlacementIds":{"DEFAULT":"m$i"},"internalAdsPlacementIds":{"DEFAULT":"i$i"}}""")).join()
            delay(300) // a write still pending after the Job would land here
            assertEquals(mapOf("DEFAULT" to "i$i"), AdsPlacementStore.data.getOnce())
        }
    }
}
