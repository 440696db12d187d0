/*
 * Persists the generic card content setting and the combined watermark details in the
 * "generic-card" data store. Each is one Moshi-serialised entry under its own key, created lazily
 * and read with the in-memory cache turned off.
 */
package com.quadarix.bobblesdk.generic_content_card.repo

import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentSetting

internal object GenericCardDataStore : BobbleDataStore("generic-card") {
    /**
     * This is a single default instance, so every read of a missing setting entry returns this
     * same object.
     */
    private val setting = GenericCardContentSetting()
    private val moshi = BobbleCoreSDK.moshi
    /**
     * Lazy, so context.dataStore runs on first access rather than when the object loads.
     */
    val settingData by lazy {
        ComplexData(
            context.dataStore, "generic_card_content_setting", defaultValue = { setting }, type = GenericCardContentSetting::class.java, moshi = moshi, enableInMemoryCache = false
        )
    }
    /**
     * Shared default for the watermark entry, returned the same way as the setting default.
     */
    private val details = CombinedWatermarkDetails()
    val watermarkData by lazy {
        ComplexData(
            context.dataStore, "generic_card_content_watermark", defaultValue = { details }, type = CombinedWatermarkDetails::class.java, moshi = moshi, enableInMemoryCache = false
        )
    }
}
