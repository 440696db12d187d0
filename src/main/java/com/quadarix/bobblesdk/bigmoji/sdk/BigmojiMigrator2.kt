/*
 * Carries Bigmoji data from an older format into the current one. migrateResource moves one
 * resource file into the assets directory on the IO dispatcher. migrateV4Response parses the old
 * emoji and sound JSON into current DTOs, then saves them together through the repository. The
 * private converters do the per-entry mapping. completeMigration emits a timestamp on the download
 * worker's assets-updated flow so collectors can react to the new assets.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiOld
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiSound
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiSoundOld
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.interfaces.bigmoji.BigmojiCompatibilityManager
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BigmojiMigrator2 : BigmojiCompatibilityManager {
    override suspend fun completeMigration() {
        // The emitted value is the current time in milliseconds, so successive calls normally
        // carry distinct values.
        BigmojiDownloadWorker.assetsUpdatedFlow.emit(System.currentTimeMillis())
    }

    override suspend fun migrateResource(
        resourceFileName: String,
        resourceFilePath: String,
    ) {
        withContext(Dispatchers.IO) {
            // The directory is created first so the move has an existing destination; the file
            // keeps the name resourceFileName.
            FileUtil.mkdirs(BigmojiAssetPaths.assetsDir)
            val outFile = FileUtil.join(BigmojiAssetPaths.assetsDir, resourceFileName)
            FileUtil.move(resourceFilePath, outFile)
        }
    }

    override suspend fun migrateV4Response(
        emojiResponse: String?,
        soundResponse: String?,
    ) {
        withContext(Dispatchers.Default) {
            // A null response gives an empty list, so either half can be migrated alone; with both
            // null, an ApiBigmoji holding two empty lists is still saved.
            val emojis =
                if (emojiResponse != null) {
                    convertOldEmojis(emojiResponse)
                } else {
                    emptyList()
                }
            val sounds =
                if (soundResponse != null) {
                    convertOldSounds(soundResponse)
                } else {
                    emptyList()
                }
            val bigmojiDTO =
                ApiBigmoji(
                    sounds = sounds,
                    emojis = emojis,
                )
            // Sounds and emojis are saved in one DTO, so they reach the repository in a single
            // call.
            BigmojiRepository.saveBigmojiData(bigmojiDTO)
        }
    }

    private fun convertOldEmojis(rawEmojis: String): List<ApiEmoji> {
        val type = Types.newParameterizedType(List::class.java, ApiEmojiOld::class.java)
        val adapter = BigmojiSDK.moshi.adapter<List<ApiEmojiOld>?>(type)
        // A JSON literal null parses to null and yields an empty list. Parse errors from fromJson
        // propagate, because only the per-entry mapping below is wrapped.
        val deserialized = adapter.fromJson(rawEmojis) ?: return emptyList()
        val output = mutableListOf<ApiEmoji>()
        // runCatching drops any entry whose mapping throws and keeps the rest; for example, three
        // entries where the second fails give a two-element list.
        deserialized.forEach { ee ->
            runCatching {
                // Each old entry becomes one emoji with a single image; fields the old format
                // lacks keep the image's defaults.
                output.add(
                    ApiEmoji(
                        emoji = ee.emoji,
                        images =
                            listOf(
                                ApiEmojiImageOriginal(
                                    enableWatermark = ee.enableWatermark,
                                    imageId = ee.imageId,
                                    impressionTrackers = ee.impressionTrackers,
                                    shareTrackers = ee.shareTrackers,
                                    url = ee.url,
                                    watermarkDetails = ee.watermarkDetails,
                                    webpURL = ee.webpURL,
                                    shareTexts = ee.shareTexts,
                                    enableShareTextInKeyboard = ee.enableShareTextInKeyboard,
                                ),
                            ),
                    ),
                )
            }
        }

        return output
    }

    private fun convertOldSounds(rawSounds: String): List<ApiSound> {
        val type = Types.newParameterizedType(List::class.java, ApiSoundOld::class.java)
        val adapter = BigmojiSDK.moshi.adapter<List<ApiSoundOld>>(type)
        val deserialized = adapter.fromJson(rawSounds) ?: return emptyList()
        val output = mutableListOf<ApiSound>()
        // Each old sound maps to exactly one ApiSound with the same emojis and both audio URLs;
        // failing entries are skipped as for emojis.
        deserialized.forEach { s ->
            runCatching {
                output.add(
                    ApiSound(
                        emojis = s.emojis,
                        enlargeAudioURL = s.enlargeAudioURL,
                        sendAudioURL = s.sendAudioURL,
                    ),
                )
            }
        }

        return output
    }
}
