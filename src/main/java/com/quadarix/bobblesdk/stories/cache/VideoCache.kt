/*
 * Holds one process-wide ExoPlayer disk cache for story videos, the factories that read through
 * it, and an evictor that the story-cache calls resize. The init block runs in order: it starts
 * the size collector, then builds the database provider and the SimpleCache with the shared
 * evictor, then the HTTP upstream, the cache data source and the progressive media source, each
 * built on the one before. getStories sets the limit to 0, saveStories sets it to Long.MAX_VALUE,
 * and clearStories sets it back to the collected size; preloadVideo writes the start of a video
 * through the same cache.
 */
package com.quadarix.bobblesdk.stories.cache

import android.net.Uri
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories.domain.exoplayer.LruCacheEvictor
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object VideoCache : StoryCache2 {
    
    /**
     * The evictor reads this only when it is created; later values come from
     * VideoCacheSizeCollector and reach the evictor only through clearStories.
     */
    private var cacheSizeBytes: Long = 100L * 1024 * 1024 // Default 100MB

    private var databaseProvider: DatabaseProvider
    private val simpleCache: Cache
    private val httpDataSourceFactory: DefaultHttpDataSource.Factory
    private val cacheDataSourceFactory: CacheDataSource.Factory
    private val mediaSourceFactory: ProgressiveMediaSource.Factory

    /**
     * Declared after cacheSizeBytes, so it starts at 104857600 bytes (100 × 1024 × 1024) whatever
     * size the datastore holds.
     */
    private val cacheEvictor = LruCacheEvictor(getCacheSizeBytes())
    
    init {
        // Collection runs asynchronously on the application scope, so the init continues without
        // waiting for a stored size.
        BobbleCoreSDK.applicationScope.launch {
            ContentCoreDatastore.videoCacheSizeBytes.getFlow().collect(VideoCacheSizeCollector)
        }
        
        databaseProvider = StandaloneDatabaseProvider(BobbleStorySDK.appContext)

        // ExoPlayer allows only one SimpleCache per folder, and this object is the only place that
        // builds one, once per process.
        simpleCache = SimpleCache(
            File(BobbleStorySDK.cacheDir, "exoplayer"),
            cacheEvictor,
            databaseProvider
        )

        httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(System.getProperty("http.agent"))

        // With FLAG_IGNORE_CACHE_ON_ERROR, a cache read error falls back to the HTTP upstream
        // instead of failing playback.
        cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        mediaSourceFactory = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
    }
    
    override suspend fun getStories() {
        // Set cache size to 0
        cacheEvictor.setMaxBytes(0)
        // Evict cached content
        cacheEvictor.evictUntil(simpleCache, 0)
    }
    
    override suspend fun saveStories() {
        // Lift the cache size limit
        cacheEvictor.setMaxBytes(getMaxCacheSize())
    }
    
    override suspend fun clearStories() {
        // Restore the configured cache size limit
        cacheEvictor.setMaxBytes(getCacheSizeBytes())
        // Evict excess content immediately
        cacheEvictor.evictUntil(simpleCache, 0)
    }
    
    /**
     * Get the max cache size - an unlimited value
     */
    fun getMaxCacheSize(): Long {
        return Long.MAX_VALUE
    }
    
    fun getCacheSizeBytes(): Long = cacheSizeBytes
    
    fun setCacheSizeBytes(bytes: Long) {
        cacheSizeBytes = bytes
    }
    
    fun getSimpleCache(): Cache = simpleCache
    
    fun getHttpDataSourceFactory(): DefaultHttpDataSource.Factory = httpDataSourceFactory
    
    fun getMediaSourceFactory(): ProgressiveMediaSource.Factory = mediaSourceFactory

    /**
     * Caches bytes 0 to 102399 (1024 × 100) of the URL so playback can start from disk; the
     * blocking CacheWriter runs on the IO dispatcher.
     */
    suspend fun preloadVideo(url: String) {
        withContext(Dispatchers.IO) {
            try {
                val dataSpec = DataSpec(
                    Uri.parse(url),
                    0,
                    1024L * 100  // Cache the first 100KB
                )
                CacheWriter(
                    cacheDataSourceFactory.createDataSource(),
                    dataSpec,
                    null,
                    null
                ).cache()
            } catch (e : Throwable){
                // Any failure, such as a malformed URL or a network error, is only printed, so the
                // caller never sees it.
                e.printStackTrace()
            }
        }
    }
}
