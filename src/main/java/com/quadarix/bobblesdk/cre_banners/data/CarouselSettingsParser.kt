/*
 * Reads the contentCarouselsSettings object from a settings JSON and writes each recognised key
 * into CarouselDataStore. Each key is parsed in its own try block, so a bad apiRequestInterval
 * does not stop enable or rotationSessionCount from being saved. Failures are only logged, and
 * absent keys leave stored values unchanged.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.utils.BLog

import org.json.JSONObject

suspend fun applySettings(json: JSONObject) {
    if (!json.has("contentCarouselsSettings")) return
    try {
        // getJSONObject throws if the value is not an object; the outer catch logs it and nothing
        // is stored.
        val carouselSettingsJson = json.getJSONObject("contentCarouselsSettings")
        if (carouselSettingsJson.has("apiRequestInterval")) {
            try {
                val interval = carouselSettingsJson.getLong("apiRequestInterval")
                CarouselDataStore.intervalData.put(interval)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        try {
            if (carouselSettingsJson.has("enable")) {
                val enableCarousels = carouselSettingsJson.getBoolean("enable")
                // Reading the old flag first means the updater is notified only on a real change,
                // for example false to true, and not when true is sent again.
                val oldData = CarouselDataStore.enableData.getOnce()
                CarouselDataStore.enableData.put(enableCarousels)
                if (oldData != enableCarousels) {
                    CarouselBannersPeriodicUpdater.onUpdate()
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }

        // Parse and persist rotation session count from server settings
        try {
            if (carouselSettingsJson.has("rotationSessionCount")) {
                val rotationCount = carouselSettingsJson.getInt("rotationSessionCount")
                CarouselDataStore.rotationSessionCountFromServerData.put(rotationCount)
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    } catch (e: Exception) {
        BLog.printStackTrace(e)
    }
}
