/*
 * Mirrors the two GenericCardDataStore entries into public properties by collecting their flows on
 * the application scope once the object loads. Incoming JSON is parsed with Moshi and, when
 * non-null, written to the store in a launched coroutine. The properties change only when the
 * collectors see the new value, so a read right after a handle call may still return the old one.
 */
package com.quadarix.bobblesdk.generic_content_card.repo

import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentSetting
import kotlinx.coroutines.launch

object GenericContentCardSettingHandler {
    /**
     * Holds the default instance until the setting flow emits a non-null value.
     */
    var genericCardContentSetting = GenericCardContentSetting()
        private set
    var genericCardWatermarkDetails: CombinedWatermarkDetails? = null
        private set

    init {
        // Keep the in-memory values in sync with the persisted ones, ignoring null emissions
        BobbleCoreSDK.applicationScope.launch {
            launch {
                GenericCardDataStore.watermarkData.getFlow().collect {
                    genericCardWatermarkDetails = it ?: return@collect
                }
            }
            launch {
                GenericCardDataStore.settingData.getFlow().collect {
                    genericCardContentSetting = it ?: return@collect
                }
            }
        }
    }

    /**
     * Has no body; calling it only makes the object load, which starts the collectors in init.
     */
    fun initialise() {}

    /**
     * A parse error becomes a failed Result. JSON that parses to null stores nothing but still
     * succeeds, and errors from the launched put are not captured here.
     */
    fun handleGenericContentSetting(response: String): Result<Unit> = runCatching {
        val contentSetting = BobbleCoreSDK.moshi.adapter(GenericCardContentSetting::class.java).fromJson(response)
        contentSetting?.let {
            BobbleCoreSDK.applicationScope.launch { GenericCardDataStore.settingData.put(BobbleCoreSDK.moshi.adapter(GenericCardContentSetting::class.java).toJson(it)) }
        }
    }

    fun handleWatermarkDetails(watermarkDetails: String) = runCatching {
        val originalDetails = BobbleCoreSDK.moshi.adapter(CombinedWatermarkDetails::class.java).fromJson(watermarkDetails)
        originalDetails?.let {
            // Stores the raw input string rather than re-serialising the parsed object as the
            // setting handler does.
            BobbleCoreSDK.applicationScope.launch { GenericCardDataStore.watermarkData.put(watermarkDetails) }
        }
    }
}
