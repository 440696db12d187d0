/*
 * Presents one externally loaded ad as a story and fetches it through AdManager. A load starts
 * either from preCache on the caller's scope or from getNativeAd on its own, and both store the
 * Deferred in nativeAd so later calls await that same result. The load creates an AdManager if
 * needed, turns its listener callbacks into one suspending result, then preloads the ad's preview
 * image or video. destroyStory tears down the manager, player and pending load, so the next call
 * starts a fresh load.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.helper

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd
import com.lorlemex.keyboard.util.BobbleConstants
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.resumeIfActive
import com.quadarix.bobblesdk.stories.cache.VideoCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import adutils.isVideoAd
import ads.listeners.AdListener

class MonetizationStory(
    override val id: Int = 0,
    override val type: String = "external_ad",
    override val format: String = ""
) : Story.AddOnStory() {

    /**
     * Created on first load in cacheAndGetAd and dropped in destroyStory, so a destroyed story
     * gets a new manager on reuse.
     */
    var adManager: AdManager? = null
        private set
    var adListener: AdListener? = null
    /**
     * Resolves to null when the ad fails or comes from a distributor other than BOBBLE_API.
     */
    var nativeAd: Deferred<Any?>? = null
        private set
    var exoPlayer: ExoPlayer? = null
    var preCached = false

    /**
     * Reuses a load already started by preCache or an earlier call, so repeated calls await the
     * same request until destroyStory clears it; a cancelled load is replaced by a new one.
     */
    suspend fun getNativeAd(): Any? = coroutineScope {
        if (nativeAd == null || nativeAd?.isCancelled == true) {
            this@MonetizationStory.nativeAd = async {
                cacheAndGetAd()
            }
        }
        nativeAd?.await()
    }

    override suspend fun preCache(coroutineScope : CoroutineScope) {
        // Any stored load, even a cancelled one, makes this a no-op; only getNativeAd replaces a
        // cancelled load.
        if (nativeAd != null) {
            return
        }
        nativeAd = coroutineScope.async {
            cacheAndGetAd()
        }
    }

    // Image ads get their preview preloaded through Glide, video ads through the story video cache.
    suspend fun cacheAndGetAd(): Any? {
        if (adManager == null) {
            this@MonetizationStory.adManager = AdManager()
        }
        val ad = getDeferredNativeAdAwait(adManager!!)
        // A null result or any other ad type is returned as is, with no preview preloaded.
        if (ad !is NativeRecommendationAd) return ad
        if (!ad.isVideoAd()) {
            Glide.with(BobbleCoreSDK.applicationContext).load(ad.previewResourceURL).preload()
            return ad
        }
        // A missing preview URL is passed as an empty string.
        VideoCache.preloadVideo(ad.previewResourceURL ?: "")
        return ad
    }

    private suspend fun getDeferredNativeAdAwait(adManager: AdManager): Any? {
        return withContext(Dispatchers.Default) {
            suspendCancellableCoroutine { continuation ->
                this@MonetizationStory.adManager?.setFromScreen("kb_monetization_impression")
                this@MonetizationStory.adListener = object : AdListener {
                    override fun onAdLoaded(
                        adManager: AdManager?,
                        adType: BobbleConstants.AD_TYPES
                    ) {
                        // Only BOBBLE_API ads are handed back; a load from any other distributor
                        // resolves to null.
                        if (adManager?.adsNativeDistributorType == BobbleConstants.AD_DISTRIBUTORS.BOBBLE_API) {
                            continuation.resumeIfActive(adManager?.bobbleNativeAd)
                        } else {
                            continuation.resumeIfActive(null)
                        }
                    }

                    override fun onAdFailed(
                        adManager: AdManager?,
                        adType: BobbleConstants.AD_TYPES
                    ) {
                        continuation.resumeIfActive(null)
                    }

                }
                // Receives the listener built just above, so its callbacks resume this suspension.
                adManager.initAds(
                    -1,
                    "StoryOfTheDay",
                    "FeaturedStoriesTab",
                    "",
                    BobbleConstants.LOCATION.KEYBOARD,
                    adListener,
                    true,
                    false,
                    false
                )

                // Clears the manager's listener and drops the field when the waiting coroutine is
                // cancelled, including through destroyStory.
                continuation.invokeOnCancellation {
                    this@MonetizationStory.adManager?.clearListener()
                    adListener = null
                }
            }
        }
    }

    override fun destroyStory() {
        adManager?.destroy()
        adManager = null
        exoPlayer?.release()
        exoPlayer = null
        preCached = false
        // Cancelled before being nulled so an in-flight load stops and its listener is cleared.
        nativeAd?.cancel()
        nativeAd = null
        adListener = null
    }

}
