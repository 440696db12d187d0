/*
 * Keeps an in-memory keyword-to-emoji map that is filled from a JSON asset downloaded over HTTP
 * and cached as a file in the app's files directory. fetchAndHandleAgnosticEmojiJSONObject skips
 * the download when the stored URL's last path segment matches, the previous load succeeded and
 * the cached file still parses. Otherwise it fetches the asset, hands it to handleResponse and
 * records the URL and a success flag in LanguagePrefs. handleResponse writes the file first and
 * then rebuilds the map. reloadAgnosticKeywordToEmojiMapping refills an empty map from the file,
 * and the Rx wrapper exposes the fetch as a Single.
 */
package com.lorlemex.keyboard

import analytics2.ErrorEventLogger
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.LanguagePrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.bobblesdk.core.api.JSONConverterFactory
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import io.reactivex.Single
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object AgnosticEmojiMapperUtil {

    interface AgnosticEmojiMappingApiInterface {
        @GET
        suspend fun getAgnosticEmojiMappingAsset(
            @Url assetUrl: String
        ): JSONObject
    }

    private const val AGNOSTIC_EMOJI_MAPPING = "agnostic_emoji_mapping"

    private const val TAG = "AGNOSTIC_EMOJI_MAPPER_UTIL"

    /**
     * Keys are lowercased with the default locale and every stored list is non-empty;
     * handleResponse clears this map before refilling it, so a reader during a rebuild can see it
     * partly filled.
     */
    var suggestedWordsToEmojiMapAgnostic: ConcurrentHashMap<String, ArrayList<String>> =
        ConcurrentHashMap<String, ArrayList<String>>()

    /**
     * With parallelism limited to 1, fetch bodies run one at a time, so a queued second call reads
     * the prefs the first one wrote.
     */
    private val singleThreadIOdispatcher =
        Dispatchers.IO.limitedParallelism(1)

    object ApiHolder {
        // Builds a new Retrofit instance and API proxy on every call, using the app's shared
        // OkHttp client.
        fun createApi(): AgnosticEmojiMappingApiInterface {
            return Retrofit.Builder()
                .baseUrl("https://api.service.example/v1/")
                .client(BobbleApp.getInstance().okHttpClient)
                .addConverterFactory(JSONConverterFactory.create())
                .build()
                .create(AgnosticEmojiMappingApiInterface::class.java)
        }
    }

    /**
     * Fetches the agnostic keyword json object and saves to file
     */
    internal suspend fun fetchAndHandleAgnosticEmojiJSONObject(assetURL: String) {
        withContext(singleThreadIOdispatcher) {
            try {
                val languagePrefs = LanguagePrefs.getInstance()
                val isAgnosticKeywordToEmojiLoadSuccessful =
                    languagePrefs.isAgnosticKeywordToEmojiLoadSuccessful
                val oldUrl = languagePrefs.agnosticKeywordToEmojiMappingUrl!!

                // Only the text after the last slash is compared, so ".../v1/map_3.json" and
                // ".../v2/map_3.json" count as the same asset.
                val isNewUrl = oldUrl.substringAfterLast("/") != assetURL.substringAfterLast("/")
                val mapping = loadEmojiMappingFromFile()

                // All three conditions must hold to skip the download; a missing or corrupt cache
                // file forces a refetch even for an unchanged URL.
                if (!isNewUrl && isAgnosticKeywordToEmojiLoadSuccessful && mapping != null) {
                    return@withContext
                }

                val apiInterface = ApiHolder.createApi()
                val fetchedObj = apiInterface.getAgnosticEmojiMappingAsset(assetURL)
                // If parsing throws here, the URL and success flag below are not written, and the
                // catch block marks the load as failed.
                handleResponse(fetchedObj)

                languagePrefs.setAgnosticKeywordToEmojiMappingUrl(assetURL)
                languagePrefs.isAgnosticKeywordToEmojiLoadSuccessful = true
                languagePrefs.apply()
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the flag makes the next call download again even when the URL is
                // unchanged.
                LanguagePrefs.getInstance().isAgnosticKeywordToEmojiLoadSuccessful = false
                LanguagePrefs.getInstance().apply()
                CommonUtils.logException(TAG, e)
                ErrorEventLogger.logError(
                    AnalyticsKeys.CONFIG_ASSET_DOWNLOAD,
                    BobbleKeyboard.packageName ?: "unknown",
                    null,
                    "Unable to fetch and handle agnostic keyword emoji mapping  " + e.message,
                    AnalyticsKeys.CONFIG_ASSET_DOWNLOAD,
                    AnalyticsKeys.BACKGROUND
                )
            }
        }
    }

    internal fun handleResponse(mapping: JSONObject) {
        saveEmojiMappingToFile(mapping)
        suggestedWordsToEmojiMapAgnostic.clear()
        // Iterate through the keys in the JSONObject and parse
        val keys = mapping.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // A value that is not a JSONArray throws ClassCastException; the file is already
            // written and the entries parsed before it stay in the map.
            val emojiArray = mapping.get(key) as JSONArray
            // Convert the JSONArray into an ArrayList of strings
            val emojiList = ArrayList<String>()
            for (i in 0 until emojiArray.length()) {
                emojiList.add(emojiArray[i].toString())
            }
            // Add the key and emoji list to the map
            if (ValueUtils.isFalse(emojiList.isEmpty())) {
                // Keys that differ only in case collide after lowercasing, so for "Hi" and "hi"
                // the one iterated later wins.
                suggestedWordsToEmojiMapAgnostic[key.lowercase(Locale.getDefault())] = emojiList
            }
        }
    }

    internal suspend fun loadEmojiMappingFromFile(): JSONObject? {
        // Runs on the general IO dispatcher, not the single-thread one, so it can overlap a
        // running fetch.
        return withContext(Dispatchers.IO) {
            try {
                val file =
                    File(BobbleApp.getInstance().filesDir, AGNOSTIC_EMOJI_MAPPING)
                // A missing file gives null, and unreadable text or invalid JSON also gives null
                // through the catch block.
                if (!file.exists()) {
                    return@withContext null
                }
                val fileText = file.readText()
                JSONObject(fileText)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun saveEmojiMappingToFile(mapping: JSONObject) {
        val file = File(BobbleApp.getInstance().filesDir, AGNOSTIC_EMOJI_MAPPING)
        // Overwrites the whole file; it also runs when handleResponse is fed from the file itself,
        // rewriting the same content, and write errors propagate to the caller.
        file.writeText(mapping.toString())
    }

    /**
     * Fetches the agnostic keyword json object
     */
    fun fetchAndHandleAgnosticEmojiJSONObjectRx(assetURL: String): Single<Unit> {
        // Download and parse errors are caught inside the suspend function, so this Single
        // completes with Unit even when the fetch fails.
        return rxSingle {
            fetchAndHandleAgnosticEmojiJSONObject(assetURL)
        }
    }

    /**
     * Reload agnostic keyword to emoji mapping if its available locally
     * if Mapping is there then if not already loaded then reload
     */
    suspend fun reloadAgnosticKeywordToEmojiMapping() {
        // Do not reload if mapping from agnostic JSON file is already loaded into RAM
        if (suggestedWordsToEmojiMapAgnostic.isNotEmpty() || !AiKillSwitchPrefs.getInstance().isAgnosticKeywordSearchEnabled) {
            // A non-empty map is never overwritten from the file, and nothing loads while the kill
            // switch disables agnostic keyword search.
            return
        }

        // A missing or unparsable file leaves the map empty without error.
        val loadedEmojiMapping = loadEmojiMappingFromFile() ?: return
        handleResponse(loadedEmojiMapping)
    }
}
