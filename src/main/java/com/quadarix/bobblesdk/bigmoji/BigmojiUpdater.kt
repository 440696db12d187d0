/*
 * Periodic job with id "bigmoji" that refreshes bigmoji data. It runs only when the bigmoji config
 * exists, asset management is enabled and BigmojiSDK is initialised. Each update syncs through
 * BigmojiRepository, then saves the result, deletes sound files and enqueues
 * BigmojiDownloadWorker. It then calls registerSuccess or registerFailure on the base updater.
 */
package com.quadarix.bobblesdk.bigmoji

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.BLog

internal object BigmojiUpdater : PeriodicUpdater() {
    override val id: String
        get() = "bigmoji"

    override suspend fun canProceed(): Boolean {
        val bigmojiConfig = BobbleCoreSDK.config.bigmojiConfig
        return bigmojiConfig != null && bigmojiConfig.enableBigmojiAssetManagement && BigmojiSDK.isInit
    }

    override suspend fun getTimeIntervalInMillis(): Long {
        // Falls back to 6 × 3,600,000 ms = 21,600,000 ms (six hours) when no interval has been
        // stored.
        return BigmojiDataStore.apiRefreshIntervalData.getOnce() ?: (6 * 3600000L)
    }

    override suspend fun onUpdate() {
        BLog.d("BigmojiModule", "bigmoji periodic worker called")
        val res = BigmojiRepository.syncBigmojis()
        if (res.isSuccess) {
            // On success the value is read as the synced ApiBigmoji, and the save, the sound-file
            // deletion and the download enqueue all take that same payload.
            val data = res.value as ApiBigmoji
            BigmojiRepository.saveBigmojiData(data)
            BigmojiRepository.deleteSoundFiles(data)
            BigmojiDownloadWorker.enqueue()
            BLog.d("BigmojiModule", "bigmoji periodic worker success")
            registerSuccess()
        }
        // On failure the value is read as a BobbleResult.Failure so its exception can be logged.
        if (!res.isSuccess) {
            BLog.d(
                "BigmojiModule",
                "bigmoji periodic worker failure",
                (res.value as BobbleResult.Failure).exception
            )
            registerFailure()
        }
    }
}
