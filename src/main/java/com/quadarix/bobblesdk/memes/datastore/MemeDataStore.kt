/*
 * Holds two lazily built ComplexData entries in the "bobble-meme" store, keyed
 * "bobbleMemeSettings" and "memeWatermarkDetails", both serialized with the SDK Moshi instance;
 * the getters return these same store objects, which MemeConfigSaver writes JSON text into.
 */
package com.quadarix.bobblesdk.memes.datastore

import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

internal object MemeDataStore : BobbleDataStore("bobble-meme") {
    /**
     * The lambda given to settingsStore returns this object, so every call of that lambda yields
     * this one instance.
     */
    private val settings = BobbleMemeModule.BobbleMemeSettings()
    private val settingsStore by lazy {
        ComplexData(
            context.dataStore,
            "bobbleMemeSettings",
            { settings },
            BobbleMemeModule.BobbleMemeSettings::class.java,
            BobbleCoreSDK.moshi,
            false,
        )
    }
    private val watermarkStore by lazy {
        ComplexData<WatermarkDetails.CornerAlignedWatermarkDetails>(
            context.dataStore,
            "memeWatermarkDetails",
            WatermarkDetails.CornerAlignedWatermarkDetails::class.java,
            null,
            BobbleCoreSDK.moshi,
            false,
        )
    }

    fun getSettings() = settingsStore

    fun getWatermarkDetails() = watermarkStore
}
