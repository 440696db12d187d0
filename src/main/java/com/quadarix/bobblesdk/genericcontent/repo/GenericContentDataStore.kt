/*
 * Stores two JSON-backed values, the combined watermark details and the generic content settings,
 * in the "generic-content" store, each under its own key. Each is a ComplexData that falls back to
 * a default instance and uses the shared Moshi instance.
 */
package com.quadarix.bobblesdk.genericcontent.repo

import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.genericcontent.model.GenericContentSetting

internal object GenericContentDataStore : BobbleDataStore("generic-content") {

    // Default value and Moshi are taken up front, the ComplexData itself is built on first access
    val watermarkData by run {
        // One default instance is captured here, so every fallback read returns this same object
        // rather than a new one.
        val defaultValue = CombinedWatermarkDetails()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "generic_content_watermark",
                { defaultValue },
                CombinedWatermarkDetails::class.java,
                moshi,
                false
            )
        }
    }

    /**
     * Same pattern as watermarkData: both run blocks execute when the object is first initialized,
     * so BobbleCoreSDK.moshi must already be usable at that point, not only at first read.
     */
    val settingData by run {
        val defaultValue = GenericContentSetting()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "generic_content_setting",
                { defaultValue },
                GenericContentSetting::class.java,
                moshi,
                false
            )
        }
    }

}
