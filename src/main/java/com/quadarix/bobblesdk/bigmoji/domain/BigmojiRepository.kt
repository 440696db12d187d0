package com.quadarix.bobblesdk.bigmoji.domain

import android.webkit.MimeTypeMap
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * The bigmoji data: the emoji list from the server (all pages), the ordering priorities, the
 * emoji prediction mapping file, all kept in BigmojiDataStore.
 */
class BigmojiRepository private constructor() {
    /** The stored bigmoji response. */
    val bigmojiFlow: Flow<ApiBigmoji?> get() = BigmojiDataStore.apiResponseData.getFlow()

    /** Path of the downloaded emoji prediction mapping file. */
    val emptyStateFlow: Flow<String?> get() = mappingPathData.getFlow()

    /** Ordering priority while typing. */
    val sendUrlFlow: Flow<List<String>?> get() = BigmojiDataStore.typingStateEmojiOrderingPriorityData.getFlow()

    /** Ordering priority when not typing. */
    val urlFlow: Flow<List<String>?> get() = BigmojiDataStore.nonTypingStateEmojiOrderingPriorityData.getFlow()

    companion object {
        val instance = BigmojiRepository()

        private val mappingPathData by BigmojiDataStore.stringData("emojiPredictionMappingPath", null)

        suspend fun getBigmojiData(): ApiBigmoji? = BigmojiDataStore.apiResponseData.getOnce()

        suspend fun saveBigmojiData(data: ApiBigmoji) = BigmojiDataStore.apiResponseData.put(data)

        suspend fun saveEnlargedUrls(keys: List<String>) = BigmojiDataStore.typingStateEmojiOrderingPriorityData.put(keys)

        suspend fun saveSoundUrls(keys: List<String>) = BigmojiDataStore.nonTypingStateEmojiOrderingPriorityData.put(keys)

        /** Downloads the emoji prediction mapping into the module's folder; true when it is stored. */
        suspend fun downloadMappingFile(url: String): Boolean {
            val path = ResourceDownloader.downloadResourcesSuspend(url, BigmojiSDK.rootDir).first ?: return false
            mappingPathData.put(path)
            return true
        }

        /**
         * Fetches every page of the emoji list and stores it. [force] is set by app updates, which
         * sync outside the periodic schedule; every call fetches.
         */
        suspend fun syncBigmojis(force: Boolean = false): BobbleResult<ApiBigmoji> {
            var merged = ApiBigmoji()
            var token: String? = null
            do {
                val page = BigmojiNetwork.INSTANCE.webservice.getEmojiList(token)
                val data = page.getOrNull() ?: return page
                merged = ApiBigmoji(merged.sounds + data.sounds, merged.emojis + data.emojis)
                token = data.nextToken?.takeIf { it.isNotEmpty() && it != token }
            } while (token != null)
            saveBigmojiData(merged)
            return BobbleResult.success(merged)
        }

        /** Deletes downloaded sound files that [data] no longer names. */
        suspend fun deleteSoundFiles(data: ApiBigmoji) = withContext(Dispatchers.IO) {
            val names = data.sounds.flatMap { listOfNotNull(it.enlargeAudioURL, it.sendAudioURL) }
                .plus(listOfNotNull(BigmojiDataStore.defaultEnlargeSoundData.getOnce(), BigmojiDataStore.defaultSendSoundData.getOnce()))
                .map { it.getFileNameFromUrl() }.toSet()
            File(BigmojiAssetPaths.getAssetsDir()).listFiles()?.forEach {
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension)
                if (mime?.startsWith("audio/") == true && it.name !in names) it.delete()
            }
        }
    }
}
