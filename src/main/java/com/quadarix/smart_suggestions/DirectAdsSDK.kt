/*
 * Keeps the ads module's process-wide state in one singleton and sets it up when the core SDK
 * calls initialise. initialise extends the core SDK's Moshi with a polymorphic adapter for
 * WebSearchProvider, stores the context, refreshes the placement store, adopts the core config and
 * registers AutoCappingStaleAdsUpdater. handleUserConfig forwards server JSON to applySettings.
 * moshi and applicationContext are lateinit, so reading either before initialise throws
 * UninitializedPropertyAccessException.
 */
package com.quadarix.smart_suggestions

import android.content.Context

import androidx.annotation.Keep

import app.adsettings.applySettings
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import app.prefs.AdsPlacementStore

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.config.CalsaRenCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.smart_suggestions.data.ad_models.WebSearchProvider
import com.quadarix.smart_suggestions.data.data_models.ClipBoardData
import com.quadarix.smart_suggestions.data.enums.ClientType
import com.quadarix.smart_suggestions.domain.AutoCappingStaleAdsUpdater
import com.quadarix.smart_suggestions.domain.SmartSuggestionActions

import org.json.JSONObject

/**
 * This object manages the initialization and configuration of the Direct Ad Module.
 */
@Keep
object DirectAdsSDK : BobbleModule() {
    /**
     * The must configuration needed for Ad Module
     */
    var calsaRenCoreConfig = CalsaRenCoreConfig()

    lateinit var applicationContext: Context

    lateinit var moshi: Moshi

    var clientType: ClientType = ClientType.MINT

    /**
     * Clipboard data shared with the SDK, if any.
     */
    var clipBoardData: ClipBoardData? = null

    /**
     * The app interface injected into the SDK.
     */
    lateinit var adsAppInterface: SmartSuggestionActions

    /**
     * Returns true once [adsAppInterface] has been set.
     */
    fun isInterfaceInitialized() = this::adsAppInterface.isInitialized

    override fun supportsBootAwareMode(): Boolean {
        return true
    }

    override val codeName: String
        get() = MODULE_CODE_NAME

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Moshi picks the WebSearchProvider subtype from the JSON "type" label, either "bobble" or
        // "external"; any other label yields a fresh WebSearchProvider.Bobble instead of an
        // exception.
        val moshiBuilder =
            BobbleCoreSDK.moshi.newBuilder().add(
                PolymorphicJsonAdapterFactory.of(
                    WebSearchProvider::class.java,
                    "type",
                ).withSubtype(WebSearchProvider.Bobble::class.java, "bobble")
                    .withSubtype(WebSearchProvider.External::class.java, "external").withDefaultValue(
                        WebSearchProvider.Bobble(),
                    ),
            )

        // Built from a new builder, so the core SDK's own Moshi instance stays without the
        // WebSearchProvider adapter.
        moshi = moshiBuilder.build()
        this.applicationContext = applicationContext
        AdsPlacementStore.refreshPlacements()
        // A config without a calsaRenCoreConfig resets the field to a default instance rather than
        // keeping any earlier value.
        calsaRenCoreConfig = config.calsaRenCoreConfig ?: CalsaRenCoreConfig()
        registerPeriodicUpdater(AutoCappingStaleAdsUpdater)
    }

    override fun handleUserConfig(response: JSONObject) {
        applySettings(response)
    }

    private const val MODULE_CODE_NAME = "direct-ads"
}
