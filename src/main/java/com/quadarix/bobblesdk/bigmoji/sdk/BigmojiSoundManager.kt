/*
 * Keeps Bigmoji audio clips loaded in one SoundPool so enlarge and send sounds play without a
 * decode delay. Once the SDK has initialised, three bundled clips are loaded under fixed keys,
 * then per-bigmoji files from the assets directory are reloaded whenever downloaded assets or the
 * bigmoji list change, and clips that are no longer referenced are unloaded. soundIds maps each
 * URL or fixed key to its pool sound id and is shared between the background loaders and the play
 * calls. Playback falls back from the bigmoji's own URL to the stored default URL, then to the
 * bundled clip.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import android.media.SoundPool
import com.quadarix.bobblesdk.bigmoji.BigmojiRawRes
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BigmojiSoundManager(
    scope: CoroutineScope,
    private val bigmojiSearchManager: BigmojiSearchManager
) {
    private var soundPool: SoundPool? = null
    /**
     * Written from IO-dispatcher coroutines and read by the play methods on the caller's thread,
     * hence the synchronized wrapper.
     */
    private val soundIds = Collections.synchronizedMap(mutableMapOf<String, Int>())

    private var defaultSendUrl: String? = null
    private var defaultEnlargeUrl: String? = null
    companion object {
        private const val DRY_PARAM = "DefaultEnlarge"
        private const val CANCEL_PARAM = "Cancel"
        private const val SEND_PARAM = "DefaultSend"
    }
    private var currentStreamId: Int? = null

    init {
        scope.launch {
            BigmojiSDK.awaitInit()

            preloadDefaultSounds()

            // reload the sounds whenever the download work status or the bigmoji list changes
            launch {
                // The map ignores what was emitted and rereads the current list, so an
                // asset-download signal also recaches against the latest bigmojis; collectLatest
                // cancels a cache pass still running when a newer emission arrives.
                merge(BigmojiDownloadWorker.assetsUpdatedFlow, bigmojiSearchManager.allBigmojis)
                    .map { bigmojiSearchManager.allBigmojis.value }
                    .collectLatest {
                        cacheBigmojiSounds(it)
                    }
            }

            launch {
                BigmojiDataStore.defaultSendSoundData.getFlow().collectLatest {
                    this@BigmojiSoundManager.defaultSendUrl = it
                }
            }
            launch {
                BigmojiDataStore.defaultEnlargeSoundData.getFlow().collectLatest {
                    this@BigmojiSoundManager.defaultEnlargeUrl = it
                }
            }
        }
    }

    /**
     * Creates the pool lazily with a single stream, so starting a new sound can cut off the one
     * playing. Any earlier id under the same name is unloaded before reloading, and failures are
     * only logged.
     */
    private suspend fun loadSound(name: String, resId: Int) = withContext(Dispatchers.IO) {
        try {
            if (soundPool == null) {
                soundPool = SoundPool.Builder().setMaxStreams(1).build()
            }
            val pool = soundPool ?: return@withContext

            soundIds[name]?.let(pool::unload)
            val id = pool.load(
                /* context = */ BobbleCoreSDK.applicationContext,
                /* resId = */ resId,
                /* priority = */ 1,
            )
            soundIds[name] = id
        } catch (t: Exception) {
            BLog.printStackTrace(t)
        }
    }

    /**
     * Does nothing until a pool exists. A key that is already loaded is skipped, and a URL whose
     * file is not yet on disk is skipped too, leaving playback to use a fallback.
     */
    private suspend fun loadSoundFile(name: String) = withContext(Dispatchers.IO) {
        val pool = soundPool ?: return@withContext
        val audioFile = FileUtil.join(BigmojiAssetPaths.getAssetsDir(), name.getFileNameFromUrl())

        if (!soundIds.containsKey(name) && FileUtil.exists(audioFile))
            soundIds[name] = pool.load(audioFile, 1)
    }

    private suspend fun preloadDefaultSounds() {
        loadSound(DRY_PARAM, BigmojiRawRes.defaultEnlargeSound)
        loadSound(SEND_PARAM, BigmojiRawRes.defaultSendSound)
        loadSound(CANCEL_PARAM, BigmojiRawRes.cancelSound)
    }

    private suspend fun cacheBigmojiSounds(bigmojis: List<BigmojiBobbleContent>) =
        withContext(Dispatchers.IO) {
            if (soundPool == null) {
                soundPool = SoundPool.Builder().setMaxStreams(1).build()
            }

            // Every URL still referenced after this pass; whatever else is in soundIds, apart from
            // the bundled keys, gets unloaded below.
            val currentAssetFileNames = mutableSetOf<String>()
            bigmojis.forEach { bigmoji ->
                // Preload send sound
                bigmoji.bigmojiContentData.sendAudioURL?.let { sendAudioUrl ->
                    currentAssetFileNames.add(sendAudioUrl)
                    loadSoundFile(sendAudioUrl)
                }

                // Preload enlarge sound
                bigmoji.bigmojiContentData.enlargeAudioURL?.let { enlargeAudioUrl ->
                    currentAssetFileNames.add(enlargeAudioUrl)
                    loadSoundFile(enlargeAudioUrl)
                }
            }

            // Read directly here because the collectors started in init may not have delivered
            // their first values yet.
            defaultEnlargeUrl = BigmojiDataStore.defaultEnlargeSoundData.getOnce()
            defaultSendUrl = BigmojiDataStore.defaultSendSoundData.getOnce()
            defaultSendUrl?.let {
                currentAssetFileNames.add(it) // don't unload the default sound
                loadSoundFile(it)
            }
            defaultEnlargeUrl?.let {
                currentAssetFileNames.add(it)
                loadSoundFile(it)
            }

            // Keys are gathered first and removed after the loop, so the map is not changed while
            // it is being iterated.
            val toBeRemovedIds = mutableListOf<String>()
            soundIds.forEach { (currentUrl, soundId) ->
                if (currentUrl !in currentAssetFileNames && currentUrl !in listOf(DRY_PARAM, SEND_PARAM, CANCEL_PARAM)) {
                    soundPool?.unload(soundId)
                    toBeRemovedIds.add(currentUrl)
                }
            }
            toBeRemovedIds.forEach { soundIds.remove(it) }
        }

    fun playEnlarge(bigmoji: BigmojiBobbleContent) {
        // For example, if enlargeAudioURL is set but its file was never downloaded, soundIds has
        // no entry for it, so the default enlarge URL is tried, then the bundled DRY_PARAM clip;
        // if none is loaded, nothing plays.
        val soundId = bigmoji.bigmojiContentData.enlargeAudioURL?.let { soundIds[it] }
            ?: defaultEnlargeUrl?.let { soundIds[it] }
            ?: soundIds[DRY_PARAM] ?: return

        try {
            // Full volume on both channels, priority 1, no loop, normal rate; the stream id is
            // kept for stopSound.
            currentStreamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        } catch (e: Exception) {
            BobbleCoreSDK.appController.logException("BigmojiSoundManager", e)
        }
    }

    fun playSend(bigmoji: BigmojiBobbleContent) {
        // Same fallback order as playEnlarge, ending at the bundled SEND_PARAM clip.
        val soundId = bigmoji.bigmojiContentData.sendAudioURL?.let { soundIds[it] }
            ?: defaultSendUrl?.let { soundIds[it] }
            ?: soundIds[SEND_PARAM] ?: return

        try {
            currentStreamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        } catch (e: Exception) {
            BobbleCoreSDK.appController.logException("BigmojiSoundManager", e)
        }
    }

    fun stopSound() {
        try {
            // Only the most recently started stream is targeted.
            currentStreamId?.let {
                soundPool?.stop(it)
                soundPool?.setVolume(it, 0f, 0f)
            }
        } catch (e: Exception) {
            BobbleCoreSDK.appController.logException("BigmojiSoundManager", e)
        }
    }
}
