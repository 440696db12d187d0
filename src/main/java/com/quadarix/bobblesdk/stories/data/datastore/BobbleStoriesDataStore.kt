/*
 * Stores the stories feature's settings in one Preferences DataStore file, reached through
 * BobbleStorySDK.appContext. Each getter reads the first snapshot of the data flow and maps it to
 * one key, returning a fallback when the key was never written or when reading throws. Each setter
 * writes a single key inside an edit transaction. Viewed story ids form a string set that
 * addStoryViewed grows, updateStoryViewedSet prunes to the server's ids, and isStoryViewed
 * queries.
 */
package com.quadarix.bobblesdk.stories.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object BobbleStoriesDataStore {
    private const val STORIES_CONFIG = "story_config"
    /**
     * The preferencesDataStore delegate gives one shared DataStore instance per process for this
     * file name, so every method here reads and writes the same file.
     */
    private val Context.dataStore by preferencesDataStore(name = STORIES_CONFIG)

    //Preference Keys
    internal val STORY_NATIVE_AD_INDEX = intPreferencesKey("story_native_ad_index")
    internal val VERTICAL_STORY_NATIVE_AD_INDEX =
        intPreferencesKey("vertical_story_native_ad_index")
    internal val STORY_NATIVE_AD_DISPLAY_INTERVAL =
        intPreferencesKey("story_native_ad_display_interval")
    /**
     * Preference sets can only hold strings, so Int story ids are kept as their decimal text, for
     * example 42 becomes "42".
     */
    internal val STORY_VIEWED_ID_SET = stringSetPreferencesKey("story_viewed_id_set")
    internal val STORY_LAST_VIEWED_TIME = longPreferencesKey("story_last_viewed_time")
    internal val STORY_API_INTERVAL = longPreferencesKey("story_api_interval")
    /**
     * Holds an Int count rather than a flag, read and written through the swipe animation count
     * methods.
     */
    internal val IS_SWIPE_ANIMATION_SHOWN = intPreferencesKey("is_swipe_animation_shown")
    internal val STORY_VIEW_MORE_DURATION = longPreferencesKey("view_more_screen_duration")
    internal val STORY_DOWNLOAD_MESSAGE = stringPreferencesKey("stories_download_message")

    //Constants
    private const val DEFAULT_STORY_AD_INDEX = 4
    private const val DEFAULT_AD_DISPLAY_INTERVAL = 10
    private const val DEFAULT_STORY_API_INTERVAL = 21600L // Default is 6 hrs
    private const val DEFAULT_SWIPE_ANIMATION_COUNT = 3

    /**
     * Adds the id to the viewed set within one edit transaction, so the read and the write happen
     * together.
     */
    suspend fun addStoryViewed(id: Int) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            val set = (storyPreferences[STORY_VIEWED_ID_SET] ?: emptySet()).toMutableSet()
            // If the id is already in the set, the lambda ends without assigning the key, leaving
            // the stored set as it was.
            if (set.contains(id.toString())) {
                return@edit
            }
            set.add(id.toString())
            storyPreferences[STORY_VIEWED_ID_SET] = set
        }
    }

    /**
     * The first call takes the current stored value once instead of observing changes. The catch
     * covers only failures while reading the data flow, and it emits the default of 4.
     */
    suspend fun getAdDisplayIndexSOTD(): Int {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_NATIVE_AD_INDEX] ?: DEFAULT_STORY_AD_INDEX
        }.catch { emit(DEFAULT_STORY_AD_INDEX) }.first()
    }

    suspend fun getAdDisplayIndexVertical(): Int {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[VERTICAL_STORY_NATIVE_AD_INDEX] ?: DEFAULT_STORY_AD_INDEX
        }.catch { emit(DEFAULT_STORY_AD_INDEX) }.first()
    }

    suspend fun getAdDisplayInterval(): Int {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_NATIVE_AD_DISPLAY_INTERVAL] ?: DEFAULT_AD_DISPLAY_INTERVAL
        }.catch { emit(DEFAULT_AD_DISPLAY_INTERVAL) }.first()
    }

    /**
     * Returns 0 when no view time has ever been saved, so callers get a defined value.
     */
    suspend fun getLastViewedTime(): Long {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_LAST_VIEWED_TIME] ?: 0L
        }.catch { emit(0L) }.first()
    }

    /**
     * Returns null both when no message was saved and when reading fails.
     */
    suspend fun getStoriesDownloadMessage(): String? {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_DOWNLOAD_MESSAGE]
        }.catch { emit(null) }.first()
    }

    suspend fun getStoryApiInterval(): Long {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_API_INTERVAL] ?: DEFAULT_STORY_API_INTERVAL
        }.catch { emit(DEFAULT_STORY_API_INTERVAL) }.first()
    }

    /**
     * The two fallbacks differ: a missing key returns -1, while a read failure returns
     * DEFAULT_SWIPE_ANIMATION_COUNT, which is 3.
     */
    suspend fun getSwipeAnimationCount(): Int {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[IS_SWIPE_ANIMATION_SHOWN] ?: -1
        }.catch { emit(DEFAULT_SWIPE_ANIMATION_COUNT) }.first()
    }

    /**
     * Falls back to 10000 both when the key is missing and when the read fails.
     */
    suspend fun getViewMoreScreenDuration(): Long {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_VIEW_MORE_DURATION] ?: 10000L
        }.catch { emit(10000L) }.first()
    }

    /**
     * Loads the whole viewed set on every call and checks it for the id's string form.
     */
    suspend fun isStoryViewed(id: Int): Boolean {
        return getViewedStoryIds().contains(id.toString())
    }

    suspend fun setAdDisplayIndexSOTD(index: Int) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[STORY_NATIVE_AD_INDEX] = index
        }
    }

    suspend fun setAdDisplayIndexVertical(index: Int) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[VERTICAL_STORY_NATIVE_AD_INDEX] = index
        }
    }

    suspend fun setAdDisplayInterval(timeInSec: Int) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[STORY_NATIVE_AD_DISPLAY_INTERVAL] = timeInSec
        }
    }

    suspend fun setLastViewedTime(timeInMs: Long) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[STORY_LAST_VIEWED_TIME] = timeInMs
        }
    }

    suspend fun setStoriesDownloadMessage(storiesDownloadMessage: String) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[STORY_DOWNLOAD_MESSAGE] = storiesDownloadMessage
        }
    }

    suspend fun setStoryApiInterval(timeInSec: Long) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[STORY_API_INTERVAL] = timeInSec
        }
    }

    suspend fun setSwipeAnimationCount(count: Int) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[IS_SWIPE_ANIMATION_SHOWN] = count
        }
    }

    suspend fun setViewMoreScreenDuration(duration: Long) {
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            storyPreferences[STORY_VIEW_MORE_DURATION] = duration
        }
    }

    /**
     * Entries come from Int.toString in addStoryViewed, so toInt parses them back. For example,
     * stored {"3","7"} with serverIds [7, 9] becomes {"7"}. An empty serverIds list clears the
     * set.
     */
    suspend fun updateStoryViewedSet(serverIds: List<Int>) {
        //Keep only the viewed ids that the server still sends
        BobbleStorySDK.appContext.dataStore.edit { storyPreferences ->
            val viewedSet = storyPreferences[STORY_VIEWED_ID_SET] ?: emptySet()
            // serverIds.contains scans the whole list for each stored id, so the cost grows with
            // the size of the viewed set times the length of the list.
            val updatedViewedSet = viewedSet.filter { serverIds.contains(it.toInt()) }.toSet()
            storyPreferences[STORY_VIEWED_ID_SET] = updatedViewedSet
        }
    }

    /**
     * Falls back to an empty set when the key is missing or the read fails, so isStoryViewed then
     * returns false.
     */
    private suspend fun getViewedStoryIds(): Set<String> {
        return BobbleStorySDK.appContext.dataStore.data.map { storyPreferences ->
            storyPreferences[STORY_VIEWED_ID_SET] ?: emptySet()
        }.catch { emit(emptySet<String>()) }.first()
    }
}
