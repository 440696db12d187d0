/*
 * Keeps recent web search queries with their last-used times as a Moshi-serialized list in a named
 * BobbleDataStore. addToRecent appends a query and evicts the oldest entry once the configured cap
 * is reached. getActiveRecents returns only entries newer than the configured timeout, newest
 * first. Both read their limits from SmartSuggestionPrefs.webSearchSettings.
 */
package com.quadarix.smart_suggestions.data.data_store

import android.annotation.SuppressLint
import app.prefs.SmartSuggestionPrefs
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.data_models.RecentWebSearchItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import java.lang.reflect.ParameterizedType

@SuppressLint("StaticFieldLeak")
internal object RecentWebSearchDataStore : BobbleDataStore("last_clicked_web_search_suggestion_module") {
    /**
     * Moshi needs this List<RecentWebSearchItem> type to read and write the generic list.
     */
    private val type: ParameterizedType = Types.newParameterizedType(List::class.java, RecentWebSearchItem::class.java)

    val lastClickedSuggestionList: ComplexData<List<RecentWebSearchItem>> by lazy {
        ComplexData(
            context.dataStore, "last_clicked_web_search_item_v2",
            { emptyList<RecentWebSearchItem>() }, type, BobbleCoreSDK.moshi, false
        )
    }


    suspend fun addToRecent(webSearchItem: WebSearchItem) {
        try {
            val listWebSearchItem = lastClickedSuggestionList.getOnce().orEmpty()
            val recentListMaxCount = SmartSuggestionPrefs.webSearchSettings.getOnce()?.recentSettings?.maxCount ?: 5
            val mutableList = listWebSearchItem.toMutableList()
            // Only one entry is removed per call, the one with the smallest lastUsed; e.g. with a
            // cap of 5 and five saved items, the oldest goes and the new one brings the count back
            // to five.
            if (listWebSearchItem.size >= recentListMaxCount) {
                // If the number of saved recent web search items has already reached maxCount, remove the least recently used one
                mutableList.remove(listWebSearchItem.minBy { it.lastUsed })
            }
            mutableList.add(
                RecentWebSearchItem(
                    query = webSearchItem.suggestion.searchString,
                    lastUsed = System.currentTimeMillis()
                )
            )
            lastClickedSuggestionList.put(mutableList)
        } catch (e: Exception) {
            // Any failure here, whether reading settings or saving, is only printed, so the item
            // is not recorded.
            e.printStackTrace()
        }
    }

    suspend fun getActiveRecents(): List<RecentWebSearchItem> {
        val recents = lastClickedSuggestionList.getOnce().orEmpty()
        // The timeout is in seconds and defaults to 900 when unset; e.g. 900 puts the expiry
        // 900,000 ms before now.
        val timeout = SmartSuggestionPrefs.webSearchSettings.getOnce()?.recentSettings?.timeout ?: 15 * 60L
        val expiry = System.currentTimeMillis() - (timeout * 1000)
        return recents
            // Remove expired recents
            .filter { it.lastUsed > expiry }
            // Sort descending by updated time (recently used first)
            .sortedByDescending { it.lastUsed }
    }

}
