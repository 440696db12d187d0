/*
 * Builds a JSON array string that describes the local assets for a head's accessories and wig.
 * Unless forceCache is set, it first downloads both resource sets concurrently. With forceCache it
 * cancels the downloads and uses only the asset paths that lookups already resolve. Each accessory
 * whose front image resolves to an asset path adds its serialized info plus an "assetPath" field.
 * Wig entries are picked by type, and the alpha and front entries are added only as a pair. It
 * returns null when nothing was added.
 */
package com.quadarix.bobblesdk.content_core.head

import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.accessory.Info
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_core.model.wig.WigInfo
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONObject

object AccessoryAndWigsProcessor {
    suspend fun getInfo(
        accessories: List<Accessory>?,
        wig: Wig?,
        forceCache: Boolean = false
    ): String? {
        return coroutineScope {
            val jsonArray = JSONArray()
            // Downloads are lazy and only run when awaited
            val accessoryDeferred = async(start = CoroutineStart.LAZY) {
                accessories?.let { ContentResourceDownloader.downloadAccessoryResources(it) }
            }
            val wigDeferred = async(start = CoroutineStart.LAZY) {
                wig?.let {
                    ContentResourceDownloader.downloadWigResources(it)
                }
            }
            // awaitAll starts both lazy downloads and waits for them to finish.
            if (!forceCache)
                awaitAll(accessoryDeferred, wigDeferred)
            else {
                // Cancelling the unstarted lazy jobs keeps coroutineScope from waiting forever on
                // children that never run.
                accessoryDeferred.cancel()
                wigDeferred.cancel()
            }
            accessories?.forEach { accessory ->
                FileUtil.getFileNameFromUrl(accessory.images?.front)?.also {
                    val accessoryAssetPath = ContentResourceDownloader.getAccessoryAssetPath(it)
                    (accessoryAssetPath)?.also {
                        val infoJSONObject = JSONObject(
                            BobbleCoreSDK.moshi.adapter(Info::class.java)
                                .toJson(accessory.info)
                        )
                        // The resolved path is added next to the serialized Info fields.
                        infoJSONObject.put("assetPath", it)
                        jsonArray.put(infoJSONObject)
                    }
                }
            }

            var wigFontInfo: WigInfo? = null
            var wigAlphaInfo: WigInfo? = null
            // This mutates the wig's own WigInfo objects: each typed entry with a found path gets
            // assetPath set. If several entries share a type, the last one wins.
            wig?.info?.forEach { wigInfo ->
                wigInfo.filename?.let {
                    ContentResourceDownloader.getWigAssetPath(it)?.also { assetPath ->
                        wigInfo.type?.let { type ->
                            wigInfo.assetPath = assetPath
                            if (type.equals("wig_alpha_image", ignoreCase = true)) {
                                wigInfo.overrideAlpha=true
                                wigAlphaInfo = wigInfo
                            }
                            if (type.equals("wig_front_image", ignoreCase = true)) {
                                wigFontInfo = wigInfo
                            }
                        }
                    }
                }
            }

            // Both entries must be found. For example, an alpha image without a front image adds
            // nothing, and the alpha entry goes in before the front one.
            wigAlphaInfo?.let { alphaInfo ->
                wigFontInfo?.let { fontInfo ->
                    jsonArray.put(
                        JSONObject(
                            BobbleCoreSDK.moshi.adapter(WigInfo::class.java)
                                .toJson(alphaInfo)
                        )
                    )
                    jsonArray.put(
                        JSONObject(
                            BobbleCoreSDK.moshi.adapter(WigInfo::class.java)
                                .toJson(fontInfo)
                        )
                    )
                }
            }
            // When no accessory or wig pair resolved, the result is null rather than "[]".
            if (jsonArray.length() != 0)
                return@coroutineScope jsonArray.toString()
            return@coroutineScope null
        }
    }
}
