/*
 * Holds a comma-separated search keyword list for each part of the day in the
 * "content_search_prefs" store, taking the part from the current hour on every load and save.
 * getTrendsModel reads the current part's list, or its default when the key is unset, and returns
 * it as Trends entries in stored order. saveTrends stages the current part's list in one editor,
 * which applyChanges later commits.
 */
package com.lorlemex.keyboard.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.content.stickers.model.trendsModel.Trends
import com.lorlemex.keyboard.content.stickers.model.trendsModel.TrendsModel
import com.lorlemex.keyboard.util.Logger
import java.util.ArrayList
import java.util.Calendar

class StickerSearchPrefs {

    private val logTag = "StickerSearchPrefs"
    private val prefsFileName = "content_search_prefs"

    private val morningKey = "MORNING_STRING"
    private val afternoonKey = "AFTERNOON_STRING"
    private val eveningKey = "EVENING_STRING"
    private val nightKey = "NIGHT_STRING"

    /**
     * Ranges run from the start hour inclusive to the end hour exclusive and are tried morning,
     * afternoon, evening in turn; hour 21 matches none and becomes night.
     */
    private val morningStartHour = 3 // 3:00
    private val morningEndHour = 12 // 11:59 (inclusive)

    private val afternoonStartHour = 12 // 12:00
    private val afternoonEndHour = 18 // 17:59 (inclusive)

    private val eveningStartHour = 18 // 18:00
    private val eveningEndHour = 21 // 20:59 (inclusive)

    private val nightStartHour = 21 // 21:00
    private val nightEndHour = 3 // 02:59 (inclusive)

    private val calendar: Calendar
    private val mSharedPreferences: SharedPreferences

    /**
     * These are used only when the key is absent; once anything, even "", is saved, the stored
     * value wins.
     */
    private val morningDefaults = "Good Morning,Namaste,Hi"
    private val afternoonDefaults = "Lunch,Good Afternoon,Sleepy"
    private val eveningDefaults = "Good Evening,Movie,Party"
    private val nightDefaults = "Good Night,Kiss,Sleep"
    /**
     * Reused across saves, so a later saveTrends in the same bucket overwrites an earlier one
     * until applyChanges runs.
     */
    private val mEditor: SharedPreferences.Editor


    companion object {
        private var instance: StickerSearchPrefs? = null

        @Synchronized
        fun getInstance(): StickerSearchPrefs {
            if (instance == null) {
                instance = StickerSearchPrefs()
            }
            return instance as StickerSearchPrefs
        }
    }

    init {
        // Each load and save reads the current hour when it runs, so the bucket follows the clock.
        calendar = Calendar.getInstance()
        mSharedPreferences = BobbleApp.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()
    }

    //to split the stored string to arraylist
    private fun parseKeywords(raw: String?): ArrayList<String> {
        val list = ArrayList<String?>()
        // A null string gives no pieces; empty pieces, such as the one after a trailing comma, are
        // skipped.
        val keywords = raw?.split(',') ?: listOf()
        for (k in keywords) {
            if (k.isNotEmpty()) {
                list.add(k)
            }
        }
        return list as ArrayList<String>
    }


    private fun joinKeywords(keywords: MutableList<Trends>): String {
        val gson = Gson()
        val joined = StringBuilder()
        for (keyword in keywords) {
            // Each keyword is prepended with a comma after it, so A, B, C gives "C,B,A," and the
            // saved order is the reverse of the model's.
            joined.insert(0, keyword.keyword + ",")
        }
        gson.toJson(joined.toString())
        return joined.toString()
    }


    private fun loadKeywords(): List<String>? {
        // HOUR_OF_DAY runs 0 to 23 in the default time zone; 2:30 reads 2, which fails all three
        // ranges and picks night.
        val hourOfDay = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        if (isInRange(morningStartHour, morningEndHour, hourOfDay)) {
            val raw = mSharedPreferences.getString(morningKey, morningDefaults)
            return parseKeywords(raw)
        } else if (isInRange(afternoonStartHour, afternoonEndHour, hourOfDay)) {
            val raw = mSharedPreferences.getString(afternoonKey, afternoonDefaults)
            return parseKeywords(raw)
        } else if (isInRange(eveningStartHour, eveningEndHour, hourOfDay)) {
            val raw = mSharedPreferences.getString(eveningKey, eveningDefaults)
            return parseKeywords(raw)
        } else {
            val raw = mSharedPreferences.getString(nightKey, nightDefaults)
            return parseKeywords(raw)
        }
    }


    private fun isInRange(startHour: Int, endHour: Int, hourOfDay: Int): Boolean {
        return hourOfDay >= startHour && hourOfDay < endHour
    }


    fun applyChanges() {
        Logger.logDebug(logTag, "EmojiPrefs apply")
        // apply() makes the staged values visible to readers immediately and persists them
        // asynchronously, with no result returned.
        mEditor.apply()
    }


    fun getTrendsModel(): TrendsModel? {
        val trendsModel = TrendsModel()

        val trendsList = ArrayList<Trends>()
        val strings = loadKeywords()
        // loadKeywords always yields the parseKeywords list, so trends is always set, and is empty
        // if the stored value held no keywords.
        if (strings != null) {
            if (strings.isNotEmpty()) {
                for (k in strings) {
                    val trend = Trends()
                    trend.keyword = k
                    trendsList.add(trend)
                }
            }

            trendsModel.trends = trendsList
        }
        return trendsModel
    }


    fun saveTrends(trendsModel: TrendsModel) {
        // The hour at this moment picks the key, so saving at 18:00 writes the evening list even
        // if it was loaded in the afternoon.
        val hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (isInRange(morningStartHour, morningEndHour, hourOfDay)) {
            mEditor.putString(morningKey, joinKeywords(trendsModel.trends))
        } else if (isInRange(afternoonStartHour, afternoonEndHour, hourOfDay)) {
            mEditor.putString(afternoonKey, joinKeywords(trendsModel.trends))
        } else if (isInRange(eveningStartHour, eveningEndHour, hourOfDay)) {
            mEditor.putString(eveningKey, joinKeywords(trendsModel.trends))
        } else {
            mEditor.putString(nightKey, joinKeywords(trendsModel.trends))
        }
    }

}
