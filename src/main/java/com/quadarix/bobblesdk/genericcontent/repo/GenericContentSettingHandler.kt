/*
 * Keeps the generic content setting and watermark details in memory, mirrored from
 * GenericContentDataStore. The handlers parse JSON strings and, when parsing gives a value, write
 * to the store on the application scope. The collectors started in init then copy stored values
 * into the read-only properties. So a handled response shows up only after that asynchronous write
 * and the flow emission.
 */
package com.quadarix.bobblesdk.genericcontent.repo

import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.genericcontent.model.GenericContentSetting
import kotlinx.coroutines.launch

object GenericContentSettingHandler {
    var genericContentSetting = GenericContentSetting()
        private set
    var genericContentWatermarkDetails: CombinedWatermarkDetails? = null
        private set

    init {
        // Keep the in-memory values in sync with the persisted data
        BobbleCoreSDK.applicationScope.launch {
            launch {
                GenericContentDataStore.settingData.getFlow().collect {
                    // Null emissions are ignored, so the default setting or the last value is
                    // kept.
                    it?.let {
                        genericContentSetting = it
                    }
                }
            }
            launch {
                GenericContentDataStore.watermarkData.getFlow().collect {
                    it?.let {
                        genericContentWatermarkDetails = it
                    }
                }
            }
        }
    }

    /**
     * The body is empty because accessing the object is what runs init and starts the collectors.
     */
    fun initialise() {}

    /**
     * Success means only that parsing did not throw, because the store write is launched and not
     * awaited.
     */
    fun handleGenericContentSetting(response: String): Result<Unit> = runCatching {
        val setting = BobbleCoreSDK.moshi
            .adapter(GenericContentSetting::class.java)
            .fromJson(
                response,
            )
        // If the response is JSON null, nothing is stored. Otherwise the parsed setting is
        // serialized again rather than storing the raw response.
        setting?.let {
            BobbleCoreSDK.applicationScope.launch {
                GenericContentDataStore.settingData.put(
                    BobbleCoreSDK.moshi.adapter(GenericContentSetting::class.java)
                        .toJson(it),
                )
            }
        }
    }

    /**
     * The parse result is used only as a check, and a null result stores nothing.
     */
    fun handleWatermarkDetails(watermarkDetails: String) = runCatching {
        watermarkDetails.let {
            BobbleCoreSDK.moshi.adapter(CombinedWatermarkDetails::class.java)
                .fromJson(watermarkDetails)?.let { _ ->
                BobbleCoreSDK.applicationScope.launch {
                    // The raw JSON is persisted once it is known to parse
                    GenericContentDataStore.watermarkData.put(it)
                }
            }
        }
    }
}
