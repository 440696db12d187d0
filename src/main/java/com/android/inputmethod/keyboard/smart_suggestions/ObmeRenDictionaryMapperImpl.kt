/*
 * Answers UnigramCategoryProvider queries from one read-only binary dictionary, opened from the
 * file ObmeRenFilesHolder finds and kept until closeDictionary. getUnigrams looks the input up as
 * a typed word with no previous words. getCategories types nothing and gives the unigram as the
 * previous word, so it returns what the dictionary suggests after that word. Both return word and
 * score pairs, and the list is empty while no dictionary is open.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import kotlinx.coroutines.Dispatchers
import com.android.inputmethod.latin.utils.LocaleUtils
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.StringUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.domain.UnigramCategoryProvider
import java.io.File
import kotlinx.coroutines.withContext

class ObmeRenDictionaryMapperImpl : UnigramCategoryProvider {
    /**
     * Null until a .dict file is opened and again after closeDictionary; queries then yield empty
     * lists.
     */
    private var obmeRenDict: ReadOnlyBinaryDictionary? = null
    /**
     * Set even when the path does not end in .dict and nothing gets opened.
     */
    private var dictionaryName: String? = null

    private var languageCode = "en"

    /**
     * Single-element array passed as the last getSuggestions argument.
     */
    private val languageWeight = floatArrayOf(-1.0f)

    private val mAdditionalFeaturesSettingValues: IntArray = intArrayOf()

    /**
     * Never given characters, so getCategories looks up by previous-word context alone.
     */
    private val emptyWordComposer: WordComposer = WordComposer()

    /**
     * Puts the most recent word first and the beginning-of-sentence marker last: prev = ["a", "b"]
     * gives [b, a, BOS].
     */
    private fun createNGramContext(prev: List<String>): NgramContext {
        val prevWordInfoBuffer = arrayOfNulls<NgramContext.WordInfo>(prev.size + 1)
        for (i in prevWordInfoBuffer.indices) {
            prevWordInfoBuffer[i] =
                if (i == prev.size) NgramContext.WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO
                else NgramContext.WordInfo(prev[prev.size - i - 1])
        }
        return NgramContext(*prevWordInfoBuffer.copyOf(prevWordInfoBuffer.size))
    }

    /**
     * Pairs the code points with coordinates from the current keyboard, so the text is looked up
     * as if it were typed on that keyboard.
     */
    private fun setComposingText(wordComposer: WordComposer, unigram: String) {
        wordComposer.reset()
        val codePoints = StringUtils.toCodePointArray(unigram)
        wordComposer.setComposingWord(
            codePoints,
            KeyboardSwitcher.getInstance().bobbleKeyboard.getCoordinatesForCurrentKeyboard(codePoints)
        )
    }

    /**
     * Nulling lets a later loadCategoriesDictionary open the file again, because loading is
     * skipped while a dictionary is held.
     */
    suspend fun closeDictionary() {
        obmeRenDict?.close()
        obmeRenDict = null
    }

    override suspend fun getCategories(unigram: String): List<Pair<String, Int>> {
        val settingsValuesForSuggestion: SettingsValuesForSuggestion =
            SettingsValuesForSuggestion(true, false, mAdditionalFeaturesSettingValues, false)
        val mOnGoingSuggestions = obmeRenDict?.getSuggestions(
            emptyWordComposer.composedDataSnapshot,
            createNGramContext(
                listOf(
                    unigram
                )
            ),
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion,
            0,
            1.0f,
            languageWeight
        )
        // Keeps the dictionary's order and stays empty when no dictionary is loaded.
        val categories = mutableListOf<Pair<String, Int>>()
        mOnGoingSuggestions?.map {
            categories.add(it.mWord to it.mScore)
        }
        return categories
    }

    override suspend fun getUnigrams(inputText: String): List<Pair<String, Int>> {
        val wordComposer = WordComposer()
        setComposingText(wordComposer, inputText)
        val settingsValuesForSuggestion: SettingsValuesForSuggestion =
            SettingsValuesForSuggestion(true, false, mAdditionalFeaturesSettingValues, true)
        // No previous words are given, so results depend on the typed text alone.
        val mOnGoingSuggestions = obmeRenDict?.getSuggestions(
            wordComposer.composedDataSnapshot,
            NgramContext(),
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion,
            0,
            1.0f,
            languageWeight
        ) ?: return emptyList()
        val unigrams =
            mutableListOf<Pair<String, Int>>()
        mOnGoingSuggestions.map {
            unigrams.add(it.mWord to it.mScore)
        }

        return unigrams
    }


    override suspend fun loadCategoriesDictionary(packageName: String?) {
        // Runs on the default dispatcher and does nothing while a dictionary is held.
        withContext(Dispatchers.Default) {
            val dictionaryPath = ObmeRenFilesHolder.getDictionaryFileForObmeRen()
            if (obmeRenDict == null) {
                if (dictionaryPath != null && dictionaryPath.isNotEmpty()) {
                    dictionaryName =
                        dictionaryPath.substring(dictionaryPath.indexOf(File.separator) + 1)
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log("smart_suggestion_debug", "Category Dictionary getting loaded from smart suggestion module", null)
                        )
                    }
                    // Opened from offset 0 over the file's full size; other extensions leave
                    // obmeRenDict null.
                    if (dictionaryPath.endsWith(".dict")) {
                        obmeRenDict =
                            ReadOnlyBinaryDictionary(
                                dictionaryPath,
                                0,
                                FileUtil.size(dictionaryPath),
                                false,
                                LocaleUtils.constructLocaleFromString(
                                    languageCode
                                ),
                                "main"
                            )
                    }
                } else {
                    obmeRenDict = null
                }
            }
        }

    }

    fun getDictName(): String? {
        return dictionaryName
    }
}
