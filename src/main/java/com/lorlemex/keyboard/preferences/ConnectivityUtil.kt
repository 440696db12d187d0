package com.lorlemex.keyboard.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.content.stickers.model.webViewSuggesionModel.Suggestion
import com.lorlemex.keyboard.content.stickers.model.webViewSuggesionModel.WebViewSuggetions
import com.lorlemex.keyboard.custom.webSearch.repo.ContentSearchApiCalls
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class WebViewSearchPrefs {
   private val TAG = "WebViewSearchPrefs"

    private val prefsName = "web_viw_search_pref"
 private val watermarkEnabledKey = "enable_search_result_watermark"//true
 private val webViewHeightPercentageKey = "search_WebView_Height_Percentage"//0.80F
 private val watermarkUrlKey = "search_Result_Watermark_URL"//""
 private val shareTextKey = "search_Result_Share_Text"//shared via Mint Keyboard
 private val leftPositionKey = "search_result_left_position"//0.05F
 private val topPositionKey = "search_result_top_position"//0.95F
 private val widthPositionKey = "search_result_width_position"//0.15F
 private val defaultStringKey = "DEFAULT_STRING"//green,greenland,greenhouse
 private val shortUrlTimeoutKey = "shortURLGeneratorTimeout"

 private val calendar = Calendar.getInstance()

    private val sharedPreferences: SharedPreferences =
        BobbleApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    private val editor = sharedPreferences.edit()

    private val defaultSuggestions = "green,greenland,greenhouse"

    private object ThrowableIgnorer {
        operator fun invoke(e: Throwable) {
            // Do nothing - this is just a ignorer
        }
    }
    /**
     * Set whether watermark should be enabled for search results
     * @param value true to enable watermark, false to disable
     */
    fun setWatermarkEnabled(value: Boolean) {
        // Setters only queue on the shared editor. Getters see nothing new until applyEdits or
        // another apply on that editor runs.
        editor.putBoolean(watermarkEnabledKey, value)
    }
        /**
         * Get whether watermark is enabled for search results
         * @return true if watermark is enabled, false otherwise
         */
        fun isWatermarkEnabled():Boolean {
            // The watermark stays enabled until a false value has been applied.
            return sharedPreferences.getBoolean(watermarkEnabledKey, true)
        }

    /**
     * Set share text for search results
     * @param value text to be shared
     */
    fun setShareText(value: String) {
        editor.putString(shareTextKey, value)
    }

    /**
     * Get share text for search results
     * @return share text string
     */
    fun getShareText(): String {
        // getString is typed nullable, so the fallback is repeated to return a non-null String.
        return sharedPreferences.getString(shareTextKey, "shared via Mint Keyboard") ?: "shared via Mint Keyboard"
    }

    /**
     * Set watermark URL
     * @param value URL for watermark
     */
    fun setWatermarkUrl(value: String) {
        editor.putString(watermarkUrlKey, value)
    }

    /**
     * Get watermark URL
     * @return watermark URL string
     */
    fun getWatermarkUrl(): String? {
        return sharedPreferences.getString(watermarkUrlKey, "")
    }

    /**
     * Set product share message
     * @param value share message string
     */
    fun setShareMessage(value: String?) {
        // Passing null removes the key, so getShareMessage then falls back to "". The UTM setters
        // behave the same way.
        editor.putString(shareMessageKey, value)
    }

    /**
     * Get product share message
     * @return share message string
     */
    private val shareMessageKey = "productShareMessage"
    fun getShareMessage(): String? {
        return sharedPreferences.getString(shareMessageKey, "")
    }

    /**
     * Set WebView height percentage
     * @param value height percentage as float
     */
    fun setWebViewHeightPercentage(value: Float) {
        editor.putFloat(webViewHeightPercentageKey, value)
    }

    /**
     * Get WebView height percentage
     * @return height percentage as float
     */
    fun getWebViewHeightPercentage(): Float {
        return sharedPreferences.getFloat(webViewHeightPercentageKey, 0.80F)
    }

    /**
     * Convert a list of suggestions to a comma separated string
     * @param strings list of Suggestion objects
     * @return comma separated string of search terms
     */
    private fun joinSearchStrings(strings: List<Suggestion>): String {
        var result = ""
        for (s in strings) {
            // Each term is prepended with a comma after it, so ["a","b"] becomes "b,a,". Stored
            // order is reversed, and splitCommaSeparated drops the trailing empty item on read.
            result = s.searchString + "," + result
        }
        val json = Gson()
        val jsonString = json.toJson(result)
        return result
    }

    /**
     * Load suggestions from local preferences
     * @return list of saved search suggestions
     */
    private fun readSavedSuggestions(): MutableList<String>? {
        // With nothing stored, the default yields three suggestions. A stored empty string yields
        // none.
        return splitCommaSeparated(
            sharedPreferences.getString(defaultStringKey, defaultSuggestions)
        )
    }

    /**
     * Load trending suggestions from the API and store them as the default suggestions
     */
    @SuppressLint("CheckResult")
    private fun fetchTrendingSuggestions() {
        ContentSearchApiCalls.getTrendingWebViewSearchItems("")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { it: WebViewSuggetions? ->
                    if (it != null) {
                        if (it.suggestions != null) {
                            joinSearchStrings(it.suggestions!!).also {
                                editor.putString(defaultStringKey, it)
                            }
                            // This applies the shared editor, so it also commits any setter edits
                            // still pending at that moment.
                            applyEdits()
                        }
                    }
                },
                { ThrowableIgnorer.invoke(it) }
            )
    }

    /**
     * Get search suggestions - returns cached suggestions immediately while fetching new ones in background
     * @return WebViewSuggetions object containing suggestions
     */
    fun getSearchSuggestions(): WebViewSuggetions {
        // This list comes only from the stored string. The fetch below runs asynchronously, so its
        // result can appear only on a later call.
        val suggetions = WebViewSuggetions()
        val arr: ArrayList<Suggestion> = ArrayList()
        
        // First return cached suggestions immediately
        val savedSuggestions = readSavedSuggestions()
        savedSuggestions?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    val suggestion = Suggestion()
                    suggestion.searchString = item
                    arr.add(suggestion)
                }
            }
        }
        suggetions.suggestions = arr
        
        // Then fetch new suggestions in background
        fetchTrendingSuggestions()
        
        return suggetions
    }

    /**
     * Set short URL generator timeout
     * @param value timeout value
     */
    fun setShortUrlTimeout(value: Long?) {
        // A null value throws here instead of clearing the key.
        editor.putLong(shortUrlTimeoutKey, value!!)
    }

    /**
     * Get short URL generator timeout
     * @return timeout value
     */
    fun getShortUrlTimeout(): Long {
        return sharedPreferences.getLong(shortUrlTimeoutKey, 1000)
    }

    /**
     * Set UTM campaign parameter
     * @param value campaign string
     */
    fun setUtmCampaign(value: String?) {
        editor.putString(utmCampaignKey, value)
    }

    /**
     * Get UTM campaign parameter
     * @return campaign string
     */
    private val utmCampaignKey = "productUtmCampaign"
    fun getUtmCampaign(): String? {
        return sharedPreferences.getString(utmCampaignKey, "")
    }

    /**
     * Set UTM medium parameter
     * @param value medium string
     */
    fun setUtmMedium(value: String?) {
        editor.putString(utmMediumKey, value)
    }

    /**
     * Get UTM medium parameter
     * @return medium string
     */
    private val utmMediumKey = "productShareUtmMedium"
    fun getUtmMedium(): String? {
        return sharedPreferences.getString(utmMediumKey, "")
    }

    /**
     * Set UTM source parameter
     * @param value source string
     */
    fun setUtmSource(value: String?) {
        editor.putString(utmSourceKey, value)
    }

    /**
     * Get UTM source parameter
     * @return source string
     */
    private val utmSourceKey = "productUtmSource"

    fun getUtmSource(): String? {
        return sharedPreferences.getString(utmSourceKey, "")
    }

    /**
     * Set watermark left position
     * @param value position as float
     */
    fun setLeftPosition(value: Float) {
        editor.putFloat(leftPositionKey, value)
    }

    /**
     * Get watermark left position
     * @return position as float
     */
    fun getLeftPosition(): Float {
        return sharedPreferences.getFloat(leftPositionKey, 0.05F)
    }

    private fun splitCommaSeparated(s: String?): MutableList<String> {
        val result: MutableList<String> = ArrayList()

        // Null input gives an empty list and empty items are skipped. For example, "a,,b," yields
        // [a, b].
        for (item in (s?.split(',') ?: emptyList())) {
            if (item.length > 0) {
                result.add(item)
            }
        }
        return result
    }

    companion object{
        private var instance: WebViewSearchPrefs? = null

        /**
         * Synchronized so that concurrent first calls create one instance and therefore one shared
         * editor.
         */
        @Synchronized
        fun getInstance(): WebViewSearchPrefs {
            if (instance == null) {
                instance = WebViewSearchPrefs()
            }
            return instance!!
        }

        fun init() {
            getInstance()
        }
    }
    /**
     * Set watermark top position
     * @param value position as float
     */
    fun setTopPosition(value: Float) {
        editor.putFloat(topPositionKey, value)
    }

    /**
     * Get watermark top position
     * @return position as float
     */
    fun getTopPosition(): Float {
        return sharedPreferences.getFloat(topPositionKey, 0.95F)
    }

    /**
     * Set watermark width position
     * @param value position as float
     */
    fun setWidthPosition(value: Float) {
        editor.putFloat(widthPositionKey, value)
    }

    /**
     * Get watermark width position
     * @return position as float
     */
    fun getWidthPosition(): Float {
        return sharedPreferences.getFloat(widthPositionKey, 0.15F)
    }

    /**
     * Getters read the new values as soon as this returns. The write to disk happens
     * asynchronously.
     */
    fun applyEdits() {
        editor.apply()
    }
}
