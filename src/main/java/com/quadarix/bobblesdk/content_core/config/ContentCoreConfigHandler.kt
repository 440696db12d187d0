/*
 * Reads a config JSON object and saves selected values into ContentCoreDatastore, on a coroutine
 * launched in BobbleCoreSDK.applicationScope. It covers three groups: cache size limits under
 * contentCacheSizes, share-text settings under shareTextSettings, and two top-level package lists.
 * Each key is checked with has() and written in its own try block. A missing or badly typed key
 * therefore skips only that value, and the other values are still stored. The function returns as
 * soon as the coroutine is launched, so the writes finish later, and nothing here orders them
 * against readers of the datastore.
 */
package com.quadarix.bobblesdk.content_core.config

import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Returns the Job from launch, which the caller can join or ignore. No put is made for a key that
 * is absent from jsonObject.
 */
fun handleConfig(jsonObject: JSONObject) =
    BobbleCoreSDK.applicationScope.launch {
        // This outer try also covers getJSONObject. If contentCacheSizes is not an object, the
        // whole cache-size group is skipped, but share-text and package handling below still run
        // because they are outside this try.
        try {
            if (jsonObject.has("contentCacheSizes")) {
                val contentCacheSizesObject = jsonObject.getJSONObject("contentCacheSizes")
                if (contentCacheSizesObject.has("rawResourcesSizeBytes"))
                    try {
                        // getLong also accepts numeric strings and truncates decimals: "1048576"
                        // stores 1048576, and 1.5E6 stores 1500000. A non-numeric value throws
                        // JSONException, which the catch below logs.
                        ContentCoreDatastore.rawResourcesCacheSizeBytes.put(
                            contentCacheSizesObject.getLong("rawResourcesSizeBytes")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (contentCacheSizesObject.has("videosSizeBytes"))
                    try {
                        ContentCoreDatastore.videoCacheSizeBytes.put(
                            contentCacheSizesObject.getLong("videosSizeBytes")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (contentCacheSizesObject.has("fontsSizeBytes"))
                    try {
                        ContentCoreDatastore.fontsCacheSizeBytes.put(
                            contentCacheSizesObject.getLong("fontsSizeBytes")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (contentCacheSizesObject.has("storyResourcesSizeBytes")) {
                    try {
                        ContentCoreDatastore.storiesCacheSizeBytes.put(
                            contentCacheSizesObject.getLong("storyResourcesSizeBytes")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
        // Unlike the cache block, the has() check sits outside the try. Only getJSONObject and the
        // inner reads can fail here.
        if (jsonObject.has("shareTextSettings")) {
            try {

                val shareTextSettingsObject = jsonObject.getJSONObject("shareTextSettings")
                if (shareTextSettingsObject.has("contentTypes"))
                    try {
                        val contentTypesArray = shareTextSettingsObject.getJSONArray("contentTypes")
                        // The array is stored as its JSON text, so ["a","b"] is saved as the
                        // string ["a","b"], and readers must parse it back.
                        ContentCoreDatastore.contentType.put(contentTypesArray.toString())
                    }catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (shareTextSettingsObject.has("dailyMaxCount"))
                    try {
                        // getInt truncates non-integral numbers, so 3.7 is stored as 3. A
                        // non-numeric value throws and leaves this field unwritten.
                        ContentCoreDatastore.dailyMaxCount.put(
                            shareTextSettingsObject.getInt("dailyMaxCount")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (shareTextSettingsObject.has("endTime"))
                    try {
                        // The time string is stored as given, with no format check and no
                        // comparison against startTime.
                        ContentCoreDatastore.endTime.put(
                            shareTextSettingsObject.getString("endTime")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (shareTextSettingsObject.has("maxCount"))
                    try {
                        ContentCoreDatastore.maxCount.put(
                            shareTextSettingsObject.getInt("maxCount")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (shareTextSettingsObject.has("repeatShareCount"))
                    try{
                        ContentCoreDatastore.repeatShareCount.put(
                            shareTextSettingsObject.getInt("repeatShareCount")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                if (shareTextSettingsObject.has("shareTexts")) {
                    try {

                        // shareTexts is read as a JSON object, so an array under this key throws
                        // and is skipped. The object is saved as its serialized text.
                        val shareTextSettingsArray = shareTextSettingsObject.getJSONObject("shareTexts")
                        ContentCoreDatastore.shareTexts.put(shareTextSettingsArray.toString())
                    }
                    catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (shareTextSettingsObject.has("startTime"))
                    try {
                        ContentCoreDatastore.startTime.put(
                            shareTextSettingsObject.getString("startTime")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        // These top-level lists are handled independently of both groups above, so they are still
        // stored when either group failed.
        if (jsonObject.has("staticContentEnabledPackages"))
            try {
                ContentCoreDatastore.staticContentEnabledPackages.put(
                    jsonObject.getJSONArray("staticContentEnabledPackages")
                        .toString()
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        if (jsonObject.has("blurredBackgroundStaticContentEnabledPackages"))
            try {
                // Same handling as the list above: the array is stored as JSON text, and a
                // non-array value is logged and skipped.
                ContentCoreDatastore.blurredBackgroundStaticContentEnabledPackages.put(
                    jsonObject.getJSONArray("blurredBackgroundStaticContentEnabledPackages")
                        .toString()
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
    }
