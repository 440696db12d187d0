/*
 * Maps typed text to a comma-separated list of ad categories by querying a category dictionary,
 * and delivers the result to a listener. loadDictionary runs from init and builds that dictionary
 * on an IO thread from the current layout's URI. retrieveSmartAdsCat records the package, composer
 * and listener, then pushes the text into a debounced Rx chain. That chain runs
 * retrieveAppNextAdCategory off the main thread and hands the result back on the main thread.
 * destroy cancels the pending load and the chain and closes the dictionary.
 */
package com.lorlemex.keyboard.calsaren.utility

import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.SuggestedWords
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.LocaleUtils
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.singletons.AppInfo
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import mi.FileUtils
import mi.UriUtils
import app.language.ActiveLanguages

class CalsaRenHelper() {

    /**
     * Stays null until the background load in loadDictionary assigns it, and again after destroy;
     * while it is null, lookups use mCategoriesSmartSearch instead.
     */
    var mCategoriesDict: ReadOnlyBinaryDictionary? = null
    var mCategoriesSmartSearch: BobbleTransliterator? = null
    var mWordComposer: WordComposer? = null
    /**
     * Shared scratch list; retrieveAppNextAdCategory clears it at the start of each dictionary
     * lookup and joins it into the result.
     */
    private val mLastCategory = ArrayList<String>()
    var mDisposable: Disposable? = null
    private val languageWeight = floatArrayOf(-1.0f)
    private val mAdditionalFeaturesSettingValues = intArrayOf()
    var languageCode = "en"
    val EMPTY_LIST = ArrayList<String>()
    /**
     * Read by loadDictionary to choose between the app-store and browser dictionary URIs;
     * retrieveSmartAdsCat overwrites it.
     */
    var mCurrentPackageName = ""
    private val mCompositeDisposable = CompositeDisposable()
    private val mGetCategoryPublishSubject: PublishSubject<String> = PublishSubject.create<String>()
    private var mAppNextListener: AppNextCategoryInterface? = null

    /**
     * Property initializers above this block have already run, so the first load sees
     * mCurrentPackageName as "" and its app-store check uses that value.
     */
    init {
        loadDictionary()
    }

    /**
     * Lowercases each separator-delimited piece and uppercases its first character, so "hELLO
     * wORLD" becomes "Hello World".
     */
    fun String.getTitleCase(separator: String = " "): String {
        return this.split(separator)
            .joinToString(separator = separator) { word: String -> word
                .lowercase(Locale.ROOT)
                .capitalize() }
    }

    /**
     * Disposing the composite also cancels a load that is still running; any later additions to it
     * are disposed at once.
     */
    fun destroy() {
        try {
            mCompositeDisposable.clear()
            mCompositeDisposable.dispose()
            mDisposable?.dispose()
            mCategoriesDict?.close()
            mCategoriesDict = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns the dictionary's suggestions for the composer's snapshot under the given
     * previous-word context, using the proximity info of the keyboard currently shown.
     */
    fun getPersonalisedTransliteration(
        composer: WordComposer, dictionary: ReadOnlyBinaryDictionary, prevWordsInfo: NgramContext
    ): ArrayList<SuggestedWords.SuggestedWordInfo> {
        return dictionary.getSuggestions(
            composer.composedDataSnapshot,
            prevWordsInfo,
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            SettingsValuesForSuggestion(true, false, mAdditionalFeaturesSettingValues, false),
            0,
            1.0f,
            languageWeight
        )
    }

    fun loadDictionary() {
        mCompositeDisposable.add(Single.fromCallable {
            val mLayout: LayoutsModel = ActiveLanguages.getInstance().currentLayout
            val languageCode = mLayout.languageCode ?: "en"
            val uri = if (AppInfo.getInstance().isAppStoreApp(mCurrentPackageName)) {
                mLayout.appnextPlaystoreCategoryDictionaryV2URI
                    ?: mLayout.appnextPlaystoreCategoryMappingURI
            } else mLayout.appnextBrowserCategoryDictionaryV2URI
                ?: mLayout.appnextBrowserCategoryMappingURI
            // If the URI is invalid, the previously loaded dictionary stays in place. Failures are
            // dropped by the empty error handler below.
            if (UriUtils.isValidUri(uri)) {
                val oldDict = mCategoriesDict
                mCategoriesDict = ReadOnlyBinaryDictionary(
                    uri,
                    0,
                    FileUtils.getLength(uri),
                    false,
                    LocaleUtils.constructLocaleFromString(languageCode), "main"
                )
                // The new dictionary is assigned before the old one is closed, so the field never
                // points at a dictionary that this method has already closed.
                oldDict?.close()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
        )
    }

    /**
     * Any exception, including a null mWordComposer, is caught and yields an empty string.
     */
    fun retrieveAppNextAdCategory(inputText: String): String {
        try {
            var category = ""
            if (mCategoriesDict != null) {
                // Suggestions that follow the composer's cached word, with the live composer as
                // input.
                val cat = getPersonalisedTransliteration(
                    mWordComposer!!,
                    dictionary = mCategoriesDict!!,
                    NgramContext(NgramContext.WordInfo(mWordComposer!!.actualWordCache))
                )

                // Suggestions that follow the whole input text, with an empty composer as input.
                val currentPrediction = getPersonalisedTransliteration(
                    WordComposer(),
                    dictionary = mCategoriesDict!!,
                    NgramContext(NgramContext.WordInfo(inputText))
                )
                mLastCategory.clear()
                // If cat turns out empty, this raw join is returned without the later lowercasing
                // and replacements.
                category = currentPrediction?.joinToString(",") ?: ""
                if (cat?.isNotEmpty() == true) {
                    var count = 0
                    if (category.isNotBlank()) {
                        category.split(",").forEach {
                            mLastCategory.add(it.trim().toLowerCase(Locale.ROOT))
                            count++
                        }
                    }
                    // Only the last space-separated word is compared against related entries.
                    val list = inputText.trim().split(" ")
                    // Collects related categories until three have been counted
                    for ((index, categorys) in cat.withIndex()) {
                        // An entry qualifies if it differs from the last word and either extends
                        // it as a prefix or is the first entry.
                        if (categorys != null &&
                            !categorys.mWord.equals(list[list.size - 1], true) &&
                            (categorys.mWord.startsWith(
                                list[list.size - 1],
                                true
                            ) || index == 0)
                        ) {

                            // Maps the related word to its own top suggestion, or "" when there is
                            // none.
                            val trans = getPersonalisedTransliteration(
                                WordComposer(),
                                mCategoriesDict!!,
                                NgramContext(NgramContext.WordInfo(categorys.mWord))
                            )?.let {
                                if (it.isNotEmpty()) it[0]?.mWord else ""
                            } ?: ""

                            if (!mLastCategory.contains(trans.trim().toLowerCase(Locale.ROOT)) && trans.trim().isNotEmpty())
                                mLastCategory.add(trans.trim().toLowerCase(Locale.ROOT))
                            // The count also rises for a qualifying entry whose mapped word was a
                            // duplicate or blank.
                            count++
                        }
                        // The count starts from the number of prediction entries, so two of them
                        // plus one qualifying entry reach three. The check runs after each entry,
                        // so the first entry is always examined.
                        if (count >= 3) break
                    }

                    // The input text itself is added last unless it is already present.
                    if (inputText.trim().isNotEmpty() && !mLastCategory.contains(
                            inputText.trim().toLowerCase(Locale.ROOT)
                        ))
                        mLastCategory.add(inputText.trim().toLowerCase(Locale.ROOT))
                    // For example "food_and_drink" becomes "food & drink".
                    category = mLastCategory.joinToString(",")
                        .replace("_", " ")
                        .lowercase(Locale.ROOT)
                        .replace(Regex("\\band\\b"), "&")
                }
            } else {
                return mCategoriesSmartSearch?.getTransliteration(inputText, "") ?: ""
            }
            return category
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Every call replaces the stored package, composer and listener, so the result of a debounced
     * query goes to whichever listener was passed last.
     */
    fun retrieveSmartAdsCat(
        currentPackage: String,
        inputText: String,
        wordComposer: WordComposer,
        appNextListener: AppNextCategoryInterface
    ) {
        mCurrentPackageName = currentPackage
        mWordComposer = wordComposer
        mAppNextListener = appNextListener
        // The chain is built once and delivers categories to the most recently passed listener.
        if (!mGetCategoryPublishSubject.hasObservers()) {
            // Debouncing means that only text followed by 100 ms without a newer call is looked
            // up. If the chain ends through an error or destroy, the subject loses its observer,
            // and the next call builds the chain again.
            mDisposable =
                mGetCategoryPublishSubject.debounce(100, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map {
                        retrieveAppNextAdCategory(it.trim())
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ cat -> mAppNextListener?.getCategory(cat) }) { it?.message }
        }
        // Pushing the text after the chain exists ensures that the first call's text is observed.
        mGetCategoryPublishSubject.onNext(inputText)
    }

    interface AppNextCategoryInterface {
        fun getCategory(category: String)
    }


}
