package com.quadarix.bobblesdk.core.builders

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiParamsBuilderTest {
    private val builder = object : ApiParamsBuilder() {
        override fun populateAdvertisementId(hashMap: HashMap<String, String>) { hashMap["advertisingId"] = "ad-1" }
        override fun populateCellularData(hashMap: HashMap<String, String>) {}
        override fun populateClientIdParams(hashMap: HashMap<String, String>, key: String?) {}
        override fun populateDeviceIdParams(hashMap: HashMap<String, String>, key: String?) {}
        override fun populateDeviceManufacturer(hashMap: HashMap<String, String>) {}
        override fun populateGPSCoordinates(hashMap: HashMap<String, String>) {}
        override fun populateGeoLocationParams(hashMap: HashMap<String, String>) {}
        override fun populateLimitAdTracking(hashMap: HashMap<String, String>) {}
        override fun populateLocationPermissionStatus(hashMap: HashMap<String, String>) {}
        override fun populateUtmCampaignParams(hashMap: HashMap<String, String>) {}
        override fun populateVersionParams(hashMap: HashMap<String, String>) {}
        override fun populateLocationV2Params(hashMap: HashMap<String, String>) {}
    }

    @Test
    fun buildCollectsParamsAndKeepsDeviceTypeAndroid() {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        val params = runBlocking { builder.withAdvertisementIdAsync() }
            .withCustomQueryParam("deviceType", "ios")
            .withCustomQueryParam("skipped", null)
            .withEnableUrlMacros(true)
            .withResolution()
            .build()
        assertEquals("ad-1", params["advertisingId"])
        assertEquals("android", params["deviceType"])
        assertFalse(params.containsKey("skipped"))
        assertEquals("1", params["enableURLMacros"])
        assertTrue(params["resolution"]!!.matches(Regex("\\d+x\\d+")))
    }
}
