/*
 * Opens a read-only binary category dictionary chosen from the current language layout and answers
 * category queries on it through a fetcher picked at construction. loadCategoriesDictionary must
 * run before the query methods return anything; before that call, or after closeDictionary, both
 * return empty results. High-confidence results are kept per input string in an in-memory map that
 * closing and reloading leave untouched.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import app.language.ActiveLanguages
import com.android.inputmethod.latin.utils.LocaleUtils
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.domain.AdsCategoryResult
import com.quadarix.smart_suggestions.domain.CategoryDictionary
import com.quadarix.smart_suggestions.domain.CategoryResultData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import calsaren.resolveAppType

class CategoryDictionaryMapperImpl(
    private val appType: String?,
    enableBrowserCtaEnhancement: Boolean?
) :
    CategoryDictionary {
    /**
     * Null until a .dict URI is loaded, and null again after closeDictionary. The query methods
     * check it first.
     */
    private var categoriesDict: ReadOnlyBinaryDictionary? = null
    private var languageCode: String = "en"//Default
    /**
     * Grows by one entry per distinct input and is never cleared, so a string answered once keeps
     * that result even after another dictionary is loaded.
     */
    private var highConfidenceDataCache = mutableMapOf<String, AdsCategoryResult>()
    private var mDictName: String = ""
    /**
     * Nulling the field after close lets the next loadCategoriesDictionary open a dictionary
     * again.
     */
    override fun closeDictionary() {
        categoriesDict?.close()
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "smart_suggestion_debug",
                "Category Dictionary getting closed from smart suggestion module",
                null
            )
        )

        categoriesDict = null
    }

    /**
     * Chosen once per instance: only a true flag selects CategoryFetcherV2, while false or null
     * selects CategoryFetcher.
     */
    private var categoryFetcher: ICategoryFetcher =
        if (enableBrowserCtaEnhancement == true) CategoryFetcherV2() else CategoryFetcher()


    override suspend fun getCategorySuggestionsWithScore(inputString: String?): Map<CategoryName, CategoryResultData> {
        return categoriesDict?.let {
            inputString?.let { text -> categoryFetcher.getCategories(it, text) }
        } ?: emptyMap()
    }

    override fun getHighConfidenceCategories(inputString: String): AdsCategoryResult {
        categoriesDict?.let {
            val categoryResult =
                highConfidenceDataCache.getOrPut(inputString) {
                    categoryFetcher.getHighConfidenceCategories(
                        it,
                        inputString
                    )
                }
            return categoryResult ?: AdsCategoryResult.EmptyResult.NoCategories
        }
        return AdsCategoryResult.EmptyResult.NoCategories
    }


    /**
     * Runs on the Default dispatcher and does nothing while a dictionary is open, so a layout
     * change takes effect only after closeDictionary.
     */
    override suspend fun loadCategoriesDictionary(packageName: String?) {
        withContext(Dispatchers.Default) {
            if (categoriesDict == null) {
                val layout = ActiveLanguages.getInstance().currentLayout
                languageCode = layout.languageCode ?: "en"

                // The Play Store and App Store app types use the Play Store dictionary URI, and
                // every other type uses the browser one. A null package name is passed as an empty
                // string.
                val url = when (resolveAppType(appType, packageName.orEmpty())) {
                    AppType.PLAY_STORE, AppType.APP_STORE -> {
                        layout.calsaRenPlaystoreCategoryDictionaryV2URI
                    }

                    else -> {
                        layout.calsaRenBrowserCategoryDictionaryV2URI
                    }
                }
                if (!url.isNullOrEmpty()) {
                    // Keeps the part after the last separator, so a URI ending in dicts/cat.dict
                    // gives cat.dict. The name is set even when the file is not opened below.
                    mDictName = url.substring(url.lastIndexOf(File.separator) + 1)

                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log(
                                "smart_suggestion_debug",
                                "Category Dictionary getting loaded from smart suggestion module",
                                null
                            )
                        )
                    }

                    // Only files ending in .dict are opened, reading from offset 0 for the file's
                    // full size. Any other extension leaves categoriesDict null.
                    if (url.endsWith(DICT_EXTENSION))
                        categoriesDict = ReadOnlyBinaryDictionary(
                            url,
                            0,
                            FileUtil.size(url),
                            false,
                            LocaleUtils.constructLocaleFromString(languageCode),
                            "main", /*dictType*/
                        )
                } else {
                    categoriesDict = null
                }
            }
        }
    }

    /**
     * Stays empty until a load finds a non-empty URI.
     */
    override fun getDictName(): String {
        return mDictName
    }

    companion object {
        const val DICT_EXTENSION = ".dict"
    }
}
