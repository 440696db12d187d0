/*
 * Builds ranked search suggestions for a web-search view, and the search URL for a chosen term.
 * getSearchItems wraps fetchSearchItem in an Observable, first converting the current text from
 * the keyboard's selected font to its basic form. fetchSearchItem fills an insertion-ordered map
 * from the typed text, stored content titles, remote suggestions and saved preference suggestions,
 * tagging each entry with a source code (4, 1, 2 or 3), and emits it once. With a blank query the
 * map is emitted on the subscribing thread; otherwise it is emitted later from the remote call's
 * callbacks on an IO thread.
 */
package com.lorlemex.keyboard.custom.webSearch.helper

import android.text.TextUtils
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.custom.webSearch.JavaReflect
import com.lorlemex.keyboard.custom.webSearch.repo.ContentSearchApiCalls
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs
import io.reactivex.ObservableEmitter
import java.util.LinkedHashMap
import java.util.Locale
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SearchViewHelper {

    /**
     * Nothing runs until subscription; the emitter is passed on so fetchSearchItem can emit from
     * another thread.
     */
    fun getSearchItems(searchItem: String, currentText: String): Observable<LinkedHashMap<String, Int>> {
         return Observable.create { emitter ->
            val basicFont: String = FontsMapper.getInstance().getBasicFont(
                currentText,
                FontPrefs.getInstance().keyboardSelectedFontId
            )
            fetchSearchItem(emitter, searchItem, basicFont)
        }
    }

    private fun fetchSearchItem(emitter: ObservableEmitter<LinkedHashMap<String, Int>>, searchItem: String, basicFont: String) {
        // Read before branching, though only the blank-query branch uses this list; the other
        // branches query the same type again.
        val contentMovies = AppDatabase.getInstance().contentSearchDao().getContentSearchByType(TYPE_WEB_SEARCH_VIEW)
        val listSearchSuggestions = LinkedHashMap<String, Int>()
        if (searchItem.trim().isEmpty()) {
            if(basicFont.trim().isNotEmpty()){
                // Inserted first, the basic-font text stays first in iteration order.
                listSearchSuggestions[basicFont] = 4
            }
            for (contentMovie in contentMovies) {
                listSearchSuggestions[contentMovie.title.trim()] = 1
            }
            // Preference suggestions only top up a short list: one font entry plus one title (size
            // 2) gets them, three or more entries skip them, and both branches emit the same map.
            if (listSearchSuggestions.size < 3) {
                val searchSuggestions = WebViewSearchPrefs.getInstance().getSearchSuggestions()
                for (suggestion in searchSuggestions.suggestions) {
                    // Entries whose trimmed text is already a key are skipped, so an existing
                    // title keeps code 1.
                    if (listSearchSuggestions.containsKey(suggestion.searchString.trim()).not()) {
                        listSearchSuggestions[suggestion.searchString] = 3
                    }
                }
                emitter.onNext(listSearchSuggestions)
            } else {
                emitter.onNext(listSearchSuggestions)
            }
        } else {
            ContentSearchApiCalls.getTrendingWebViewSearchItems(searchItem.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ stickers ->
                    if (stickers != null) {
                        val data = stickers.suggestions.orEmpty()
                        // Re-putting an existing key keeps its position but replaces its code, so
                        // an API suggestion equal to the query turns its 4 into 2.
                        listSearchSuggestions[searchItem.trim()] = 4
                        for (info in data) {
                            listSearchSuggestions[info.searchString] = 2
                        }
                        // Example: the query plus one API suggestion is size 2, so untrimmed
                        // stored titles are added; preference suggestions follow only if the size
                        // is still below 3, overwriting codes of equal keys.
                        if (listSearchSuggestions.size < 3) {
                            for (contentMovie in AppDatabase.getInstance().contentSearchDao().getContentSearchByType(TYPE_WEB_SEARCH_VIEW)) {
                                listSearchSuggestions[contentMovie.title] = 1
                            }
                        }
                        if (listSearchSuggestions.size < 3) {
                            val searchSuggestions = WebViewSearchPrefs.getInstance().getSearchSuggestions()
                            for (suggestion in searchSuggestions.suggestions) {
                                listSearchSuggestions[suggestion.searchString] = 3
                            }
                        }
                        emitter.onNext(listSearchSuggestions)
                    }
                }) { _ ->
                    listSearchSuggestions[searchItem.trim()] = 4
                    // On a failed remote call the query still comes first with code 4, topped up
                    // from the same two local sources as above.
                    if (listSearchSuggestions.size < 3) {
                        for (contentMovie in AppDatabase.getInstance().contentSearchDao().getContentSearchByType(TYPE_WEB_SEARCH_VIEW)) {
                            listSearchSuggestions[contentMovie.title] = 1
                        }
                    }
                    if (listSearchSuggestions.size < 3) {
                        val searchSuggestions = WebViewSearchPrefs.getInstance().getSearchSuggestions()
                        for (suggestion in searchSuggestions.suggestions) {
                            listSearchSuggestions[suggestion.searchString] = 3
                        }
                    }
                    emitter.onNext(listSearchSuggestions)
                }
        }
    }

    fun getUrl(searchKey: String): String {
        // The client value comes from the first property, with the second used when the first is
        // null or empty, since TextUtils.isEmpty covers both.
        var url = JavaReflect.getSystemProperty("ro.com.google.clientidbase.ms", "")
        if (TextUtils.isEmpty(url)) {
            url = JavaReflect.getSystemProperty("ro.com.google.clientidbase", "")
        }
        val countryCode = Locale.getDefault().country
        // The search key is appended as given; a "{country}" placeholder in the client value
        // becomes the default locale's country code, e.g. "US".
        val t: String = URL_SEARCH_WEB_QUERY + searchKey + "&client=" + url!!.replace("{country}", countryCode)
        return t
    }

    companion object {
        private const val URL_SEARCH_WEB_QUERY = "https://www.google.com/search?q="
        /**
         * Type key that filters the stored content search entries in every branch above.
         */
        var TYPE_WEB_SEARCH_VIEW = "web_view_search"
    }
}
