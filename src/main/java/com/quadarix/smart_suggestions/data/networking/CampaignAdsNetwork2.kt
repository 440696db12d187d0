/*
 * Fetches campaign ads for a surface and search text, keeping a per-query disk cache so the server
 * only has to send what changed. getCampaignAds lists the cached files, whose names encode ad id
 * and content hash, and uploads those pairs gzipped alongside the query parameters. While the
 * request is in flight it reads the cached ad JSON in parallel. mergeAds rebuilds each returned ad
 * field by field from the response, its metadata entry and the cached copy. updateCache then
 * writes the new records and prunes replaced or expired files in a background job.
 */
package com.quadarix.smart_suggestions.data.networking

import android.os.SystemClock
import app.adsettings.DirectAdsApiProvider
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV4
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV5
import com.quadarix.smart_suggestions.data.ad_models.HashedCampaignAd
import com.quadarix.smart_suggestions.data.ad_models.RequestV5Body
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.CampaignAdsKt
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.prefs.SmartSuggestionPrefs
import retrofit2.HttpException

/**
 * Concrete QuickSearchNetwork whose getCampaignAds runs the full list, request, read, merge and
 * cache-update sequence on each call.
 */
class CampaignAdsNetwork2: QuickSearchNetwork() {

    /**
     * Lazy, so DirectAdsSDK.rootDir is read on first use rather than when the object is built;
     * every per-query folder lives under this directory.
     */
    private val cacheRoot: String by lazy {
        FileUtil.join(DirectAdsSDK.rootDir, "v5.cache")
    }

    /**
     * Background cache-update jobs start on this single-thread view of Dispatchers.Default; their
     * file work hops to Dispatchers.IO inside them.
     */
    private val updateContext = Dispatchers.Default.limitedParallelism(1)
    /**
     * Cached-file reads in readCachedAds use this view, so at most eight files are read at once
     * however many hashes the folder holds.
     */
    private val readContext = Dispatchers.IO.limitedParallelism(8)

    /**
     * Canonical paths resolve ".." and symlinks, so a searchText that climbs out of the root is
     * rejected. The appended separator stops the root itself or a sibling such as "v5.cache2" from
     * matching. Example: root /r/v5.cache, folder /r/v5.cache/s/../../x resolves to /r/x and
     * returns false.
     */
    private fun isInsideCacheRoot(folder: String): Boolean {
        val root = File(cacheRoot).canonicalFile
        val target = File(folder).canonicalFile
        return target.path.startsWith(root.path + File.separator)
    }

    /**
     * Builds "<id>:<hash>.json", for example id 42 and hash "ab12" give "42:ab12.json".
     * getCampaignAds and updateCache parse this back by dropping the extension and splitting on
     * ':'.
     */
    private fun cacheFileFor(folder: String, id: Int, hash: String): String {
        return FileUtil.join(
            folder,
            "${id}:${hash}.json"
        )
    }

    /**
     * Returns the merged ads plus the OkHttp receive time and where the response came from.
     * noCache sends a "no-cache" value as the third API argument, and null otherwise. Any failure
     * is logged with the surface and text, then rethrown.
     */
    override suspend fun getCampaignAds(
        surface: String,
        searchText: String,
        isQwertyLayout: Boolean,
        mcc: String,
        noCache: Boolean
    ): CampaignAdsResult = coroutineScope {
        val surfaceName = surface

        val start = SystemClock.uptimeMillis()
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("quick-search-network", "------------------------------------------------------------", null))
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAdsV5 called: $surfaceName $searchText", null))
        }

        try {
            var startTime=SystemClock.uptimeMillis()
            val params = getParams(surfaceName, searchText, isQwertyLayout, mcc)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "----time taken to fetch params: ${SystemClock.uptimeMillis() - startTime}", null))
            }


            startTime= SystemClock.uptimeMillis()
            // One folder per surface and search text, so each distinct query keeps its own set of
            // cached ads.
            val cacheFolder = FileUtil.join(
                cacheRoot,
                surfaceName,
                searchText
            )
            // Cache file names are "id:hash" of every ad already stored for this query
            val hashes =
                withContext(Dispatchers.IO) {
                    // The check runs before createAndGetDirectory so no folder is created outside
                    // the root. A failing require throws IllegalArgumentException, which the catch
                    // below logs and rethrows.
                    require(isInsideCacheRoot(cacheFolder)) { "Cache folder outside cache root" }
                    cacheFolder.createAndGetDirectory()
                    // listFiles returns null when the path is not a directory or cannot be read;
                    // orEmpty turns that into an empty hash map rather than an error.
                    File(cacheFolder).listFiles()
                }.orEmpty()
                    .map {
                        it
                            .nameWithoutExtension
                            .split(":").let { list ->
                                list.getOrNull(0)?.toIntOrNull() to list.getOrNull(1)
                            }
                    }
                    .mapNotNull { (id, hash) ->
                        if (id != null && hash != null) {
                            id to hash
                        } else {
                            null
                        }
                    }
                    .toMap()
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "----time taken to fetch existing cache: ${SystemClock.uptimeMillis() - startTime}", null))
            }

            startTime= SystemClock.uptimeMillis()
            // The request body is the id-to-hash map; an empty cache sends an empty map.
            val body = RequestV5Body(hashes)
            val jsonBody = BobbleCoreSDK.moshi.adapter(RequestV5Body::class.java)
                .toJson(body)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------body: $jsonBody", null))
            }
            val outputBytes= jsonBody.toByteArray(Charsets.UTF_8)
            // Gzip only shrinks the upload; it is sent as a file part rather than plain JSON.
            val outputBytesCompressed = compressGzip(outputBytes)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "----time taken to compress: ${SystemClock.uptimeMillis() - startTime}", null))
            }

            startTime= SystemClock.uptimeMillis()
            // Both deferreds start at once inside coroutineScope, so a failure in either cancels
            // the other and surfaces from getCampaignAds.
            val apiDeferred = async {
                val timeTaken=SystemClock.uptimeMillis()
                val response = DirectAdsApiProvider.INSTANCE.versionedApi.getCampaignAdsV5(
                    MultipartBody.Part.createFormData(
                        "existingAds",
                        "id-hash-ache.json.gz",
                        outputBytesCompressed.toRequestBody()
                    ), params, if (noCache) "no-cache" else null
                )
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------time taken for API call: ${SystemClock.uptimeMillis()-timeTaken}", null))
                }
                response
            }
            // The cache read needs only the local hashes, not the response, so it overlaps the
            // network call.
            val cacheDeferred = async {
                val cacheStartTime = SystemClock.uptimeMillis()
                val adsFromCache = readCachedAds(cacheFolder, hashes)
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------time taken for read hash: ${SystemClock.uptimeMillis() - cacheStartTime}", null))
                }
                adsFromCache
            }

            // The API result is awaited first, but both tasks are already running, so the order
            // only decides which failure is seen first.
            val response = apiDeferred.await()
            val adsFromCache = cacheDeferred.await()


            // getOrThrow rethrows a transport failure held in the result. A missing body, as
            // Retrofit gives for unsuccessful status codes, becomes an HttpException wrapping that
            // response.
            val apiResponse = response.result.getOrThrow()
            val body5 = apiResponse.body()
                ?: throw HttpException(
                    apiResponse
                )
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "----time taken for API call and read hash: ${SystemClock.uptimeMillis() - startTime}", null))
            }

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------getCampaignAds ads api responded a success: $surfaceName $searchText", null))
            }



            startTime= SystemClock.uptimeMillis()
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "----time taken to update caches: ${SystemClock.uptimeMillis() - startTime}", null))
            }

            startTime= SystemClock.uptimeMillis()
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------v5 ads list size = ${body5.ads.size}", null))
            }
            // The first value is the fully merged list handed back to the caller; the second keeps
            // the response's ad list with metadata rebuilt from merged ads, for the cache write.
            val (convertV4toV4, convertV5toV5) = mergeAds(body5, hashes, adsFromCache)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "------------convertV5toV4 = ${convertV4toV4.ads.size}", null))
            }

            // Returns as soon as the job is launched; the writes run on the application scope, so
            // they outlive this call and are not cancelled with it. The hashes passed are the ones
            // sent in the request.
            updateCache(cacheFolder, hashes, convertV5toV5)




            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------v4 ads list size = ${convertV4toV4.ads.size}", null))
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------v5 ads list size = ${convertV5toV5.ads.size}", null))
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "----time taken to convert response: ${SystemClock.uptimeMillis() - startTime}", null))
            }

            // OkHttp sets networkResponse only when the network was used; null means OkHttp served
            // the response from its own cache.
            val responseSource = if (apiResponse.raw().networkResponse != null) {
                ResponseSource.Network()
            } else {
                ResponseSource.OkHttp()
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "--------response source: $responseSource", null))
            }
            onAdsMerged(convertV4toV4, body5)
            // receivedResponseAtMillis comes from the raw OkHttp response, so it is the cached
            // receive time when the response was not fetched fresh.
            return@coroutineScope CampaignAdsResult(
                convertV4toV4,
                apiResponse.raw().receivedResponseAtMillis,
                if (apiResponse.raw().networkResponse != null) {
                    ResponseSource.Network()
                } else {
                    ResponseSource.OkHttp()
                }
            )
        } catch (t: Throwable) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAds ads api responded an error at : $surface $searchText", t))
            }
            // Rethrowing also passes cancellation on, so a cancelled caller is not given a result.
            throw t
        } finally {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("quick-search-network", "total time taken: ${SystemClock.uptimeMillis() - start}", null))
            }
        }
    }

    /**
     * Compresses in memory on the IO dispatcher; the whole input and output are held as byte
     * arrays.
     */
    private suspend fun compressGzip(input: ByteArray): ByteArray = withContext(Dispatchers.IO) {
        val bos = ByteArrayOutputStream()
        // use closes the gzip stream, which writes the gzip trailer; reading bos before the close
        // would give a truncated stream.
        GZIPOutputStream(bos).use { gzip -> gzip.write(input) }
        bos.toByteArray()
    }



    /**
     * Returns cached ads keyed by hash, not by id. Each file read is started concurrently on
     * readContext. A missing, unreadable or unparsable file leaves its hash out of the map rather
     * than failing the call.
     */
    private suspend fun readCachedAds(
        cacheFolder: String,
        hashes: Map<Int, String>
    ): Map<String, CampaignAdModel> = coroutineScope {
        val ids = hashes.entries.associate { (id, hash) ->
            hash to async(readContext) {
                val cache = cacheFileFor(cacheFolder, id, hash)
                if (!FileUtil.exists(cache)) {
                    return@async null
                }
                val json = FileUtil.readFile(cache) ?: return@async null
                try {
                    BobbleCoreSDK.moshi.adapter(CampaignAdModel::class.java).fromJson(json)
                } catch (t: Exception) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("convert", t.message ?: "", null))
                    }
                    null
                }
            }
        }
        // Awaits each read and keeps only the non-null results.
        ids.mapNotNull { entry -> entry.value.await()?.let { entry.key to it } }.toMap()
    }

    /**
     * Writes every metadata record to its id:hash file. It then finds ids whose response hash
     * differs from the hash the client sent and deletes the old file. Example: sent 42 to "a" and
     * got ad 42 with hash "b", so 42:b.json is written and 42:a.json removed. Files past the
     * expiry age are deleted too.
     */
    private suspend fun updateCache(
        cacheFolder: String,
        hashes: Map<Int, String>,
        body: CampaignAdsResponseV5
    ) {
        BobbleCoreSDK.applicationScope.launch(updateContext) {
            // Metadata is keyed by hash, and the file name takes the id from the ad stored under
            // it.
            for ((hash, ad) in body.metadata) {
                val cache = cacheFileFor(cacheFolder, ad.id, hash)
                withContext(Dispatchers.IO) {
                    val jsonAd = BobbleCoreSDK.moshi.adapter(HashedCampaignAd::class.java).toJson(ad)
                    FileUtil.write(cache, jsonAd)
                }
            }
            val dirty = buildMap {
                for (a in body.ads) {
                    // Ads without a hash, or whose id the client never sent, have no old file to
                    // replace and are skipped.
                    if (a.hash == null) {continue }
                    val existingHash = hashes[a.id] ?: continue
                    if (existingHash != a.hash) {
                        put(a.id, existingHash)
                    }
                }
            }
            withContext(Dispatchers.IO) {
                File(cacheFolder).listFiles()?.let { files ->
                    val now = System.currentTimeMillis()
                    // Falls back to 7 days when the preference is unset. That gives 7 × 24 × 60 ×
                    // 60 × 1000 = 604,800,000 ms.
                    val expiryDays = SmartSuggestionPrefs.v5AdHashExpiryDays.getOnce() ?: 7
                    val expiryDurationMillis = expiryDays * 24 * 60 * 60 * 1000L
                    for (file in files) {
                        val parts = file.nameWithoutExtension.split(":")
                        // Files whose names do not parse as id:hash are skipped here, so they are
                        // neither replaced nor expired.
                        val id = parts.getOrNull(0)?.toIntOrNull() ?: continue
                        val hash = parts.getOrNull(1) ?: continue
                        if (dirty.contains(id) && dirty[id] == hash) {
                            FileUtil.delete(file.absoluteFile)
                        }

                        // Check if cache hash has expired based on last modified time and retention days
                        val fileLastModified = file.lastModified()
                        // Files written in the first loop have a fresh modification time, so the
                        // age check does not remove them.
                        val isExpired = (now - fileLastModified) > expiryDurationMillis
                        if (isExpired) {
                            FileUtil.delete(file.absoluteFile)
                        }

                    }
                }
            }
        }
    }


    /**
     * Walks the response ads in order, so the merged list keeps the server's ordering. Each field
     * takes the response ad's value first, then the metadata entry for the ad's new hash, then the
     * cached ad, then a fixed default where one is given. Defaults include a weightage of 1, zero
     * impressions and eCpm, both typing-state flags true, and empty lists.
     */
    private suspend fun mergeAds(
        body: CampaignAdsResponseV5,
        hashes: Map<Int, String>,
        ads: Map<String, CampaignAdModel>
    ): Pair<CampaignAdsResponseV4, CampaignAdsResponseV5> = coroutineScope {
        val mergedAds = mutableListOf<CampaignAdModel>()
        val updates = mutableListOf<Int>()

        var cacheCount = 0
        var updateCount = 0

        // Each field falls back from the response ad to its metadata entry, then to the cached ad
        val v5metadata = HashMap<String, HashedCampaignAd>()
        for (ad in body.ads) {
            val hash = ad.hash
            val metaAd = body.metadata[hash]

            // The cached copy is looked up through the hash the client sent for this id, not the
            // new hash. An id not in the local cache gives no cached ad, so only response and
            // metadata values remain.
            val may = hashes[ad.id]
            val cacheAd = ads[may]


            val processedAd = CampaignAdModel(
                oneBasedFixedPositionIndex = ad.oneBasedFixedPositionIndex ?: metaAd?.oneBasedFixedPositionIndex  ?: cacheAd?.oneBasedFixedPositionIndex,
                fixedPositionWeightage = ad.fixedPositionWeightage ?: metaAd?.fixedPositionWeightage ?: cacheAd?.fixedPositionWeightage?:1,
                iconURL = ad.iconURL ?: metaAd?.iconURL ?: cacheAd?.iconURL ,
                id = ad.id,
                appPackageName = ad.appPackageName ?: metaAd?.appPackageName ?: cacheAd?.appPackageName,
                trackers = ad.trackers ?: metaAd?.trackers ?: cacheAd?.trackers,
                bannerURL =ad.bannerURL ?: metaAd?.bannerURL ?: cacheAd?.bannerURL,
                clickURL =ad.clickURL ?: metaAd?.clickURL ?: cacheAd?.clickURL,
                impressions = ad.impressions ?: metaAd?.impressions ?: cacheAd?.impressions ?: 0.0f,
                appPackageCategory =ad.appPackageCategory ?: metaAd?.appPackageCategory ?: cacheAd?.appPackageCategory,
                intentIds =ad.intentIds ?: metaAd?.intentIds ?: cacheAd?.intentIds ?: emptyList(),
                packageFilters = ad.packageFilters ?: metaAd?.packageFilters ?: cacheAd?.packageFilters,
                actionType = ad.actionType ?: metaAd?.actionType ?: cacheAd?.actionType,
                packageBasedData= ad.packageBasedData ?: metaAd?.packageBasedData ?: cacheAd?.packageBasedData?: emptyMap(),
                domainName =ad.domainName ?: metaAd?.domainName ?: cacheAd?.domainName,
                description = ad.description ?: metaAd?.description ?: cacheAd?.description,
                iconAspectRatio =ad.iconAspectRatio ?: metaAd?.iconAspectRatio ?: cacheAd?.iconAspectRatio?:0.0f,
                isDynamic = ad.isDynamic ?: metaAd?.isDynamic ?: cacheAd?.isDynamic ?: false,
                nonTypingStateImpressionDecayCount = ad.nonTypingStateImpressionDecayCount ?: metaAd?.nonTypingStateImpressionDecayCount ?: cacheAd?.nonTypingStateImpressionDecayCount,
                titleLong =ad.titleLong ?: metaAd?.titleLong ?: cacheAd?.titleLong,
                subTitle = ad.subTitle ?: metaAd?.subTitle ?: cacheAd?.subTitle,
                currentPackageFilters =ad.currentPackageFilters ?: metaAd?.currentPackageFilters ?: cacheAd?.currentPackageFilters,
                deeplink =ad.deeplink ?: metaAd?.deeplink ?: cacheAd?.deeplink,
                storyId = ad.storyId ?: metaAd?.storyId ?: cacheAd?.storyId,
                allowDuplication = ad.allowDuplication ?: metaAd?.allowDuplication ?: cacheAd?.allowDuplication?:false,
                providerIconURL = ad.providerIconURL ?: metaAd?.providerIconURL ?: cacheAd?.providerIconURL,
                blacklistExactKeywords = ad.blacklistExactKeywords ?: metaAd?.blacklistExactKeywords ?: cacheAd?.blacklistExactKeywords ?: emptyList(),
                blacklistAutocompleteKeywords = ad.blacklistAutocompleteKeywords ?: metaAd?.blacklistAutocompleteKeywords ?: cacheAd?.blacklistAutocompleteKeywords ?: emptyList(),
                unNormalisedCategories = ad.unNormalisedCategories ?: metaAd?.unNormalisedCategories ?: cacheAd?.unNormalisedCategories?: emptyList(),
                alternateLongTitles = ad.alternateLongTitles ?: metaAd?.alternateLongTitles ?: cacheAd?.alternateLongTitles,
                chatbotSettings =ad.chatbotSettings ?: metaAd?.chatbotSettings ?: cacheAd?.chatbotSettings,
                whitelistAutocompleteKeywords =ad.whitelistAutocompleteKeywords ?: metaAd?.whitelistAutocompleteKeywords ?: cacheAd?.whitelistAutocompleteKeywords?: emptyList(),
                whitelistExactKeywords = ad.whitelistExactKeywords ?: metaAd?.whitelistExactKeywords ?: cacheAd?.whitelistExactKeywords?: emptyList(),
                title = ad.title ?: metaAd?.title ?: cacheAd?.title,
                eCpm = ad.eCpm ?: metaAd?.eCpm ?: cacheAd?.eCpm ?: 0.0f,
                ctaText = ad.ctaText ?: metaAd?.ctaText ?: cacheAd?.ctaText,
                enableInTypingState =  ad.enableInTypingState ?: metaAd?.enableInTypingState ?: cacheAd?.enableInTypingState?: true,
                revenueModel = ad.revenueModel ?: metaAd?.revenueModel ?: cacheAd?.revenueModel,
                whitelistedDuration = ad.whitelistedDuration ?: metaAd?.whitelistedDuration ?: cacheAd?.whitelistedDuration ?: emptyList(),
                provider = ad. provider ?: metaAd?.provider ?: cacheAd?.provider,
                providerIconAspectRatio = ad.providerIconAspectRatio ?: metaAd?.providerIconAspectRatio ?: cacheAd?.providerIconAspectRatio?:0.0f,
                enableInNonTypingState = ad.enableInNonTypingState ?: metaAd?.enableInNonTypingState ?: cacheAd?.enableInNonTypingState?: true,
            )
                mergedAds += processedAd

                // Only hashed ads get a metadata entry. The entry is built from the merged ad, so
                // the file updateCache writes holds complete values rather than the sparse
                // response fields.
                if (hash != null) {
                    val hashedAd = CampaignAdsKt.toHashedCampaignAd(processedAd, null)

                    v5metadata[hash] = hashedAd
                }


        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("quick-search-network", "------------updatedIds = $updates", null))
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("quick-search-network", "------------cacheCount = $cacheCount, updatedCount = $updateCount", null))
        }

        // The caller-facing response carries the merged ads and passes fixed positions through
        // unchanged.
        val newResponse = CampaignAdsResponseV4(
            ads = mergedAds,
            fixedPositions = body.fixedPositions
        )

        // Keeps the response's own ad list, whose hashes updateCache compares with the sent ones,
        // but replaces its metadata with the merged records.
        val newResponsev5 = CampaignAdsResponseV5(
            ads = body.ads,
            metadata = v5metadata,
            fixedPositions = body.fixedPositions
        )

        return@coroutineScope Pair(newResponse, newResponsev5)

    }


    private fun onAdsMerged(
        body: CampaignAdsResponseV4,
        v5: CampaignAdsResponseV5
    ) {
    }
}
