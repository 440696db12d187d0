/*
 * Finds categories for typed text by querying a category dictionary through the keyboard's
 * suggestion engine. getCategories splits the input into trailing phrases. The last one or two
 * phrases are typed into a WordComposer to get suggested keywords, and each keyword is then set as
 * the previous word so that the dictionary's next-word predictions are read as category names.
 * Longer phrases skip the keyword step and are looked up as context directly. Scores are rescaled
 * into 1..2, multiplied by position weights and grouped into a ranked keyword list per category.
 * Every lookup reads the current keyboard from KeyboardSwitcher, so a keyboard must be loaded
 * first.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import android.os.SystemClock
import com.android.inputmethod.indic.Dictionary
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.SuggestedWords
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.common.ComposedData
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.utils.StringUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.domain.AdsCategoryResult
import com.quadarix.smart_suggestions.domain.CategoryResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryFetcher : ICategoryFetcher {

    companion object {
        const val TAG = "category_fetcher"
    }

    /**
     * Passed unchanged as the language-weight array of every getSuggestions call made here.
     */
    private val languageWeight = floatArrayOf(-1.0f)
    private val mAdditionalFeaturesSettingValues = IntArray(0)
    /**
     * Never given any composing text, so its snapshot is an empty word and the predictions depend
     * only on the n-gram context.
     */
    private val emptyWordComposer = WordComposer()
    /**
     * Default context with no previous words, used when the typed phrase itself is the composing
     * word.
     */
    private val ngramContext: NgramContext = NgramContext()

    /**
     * Orders the words newest first and ends with the beginning-of-sentence marker, e.g. ["i",
     * "want"] becomes (want, i, BOS).
     */
    private fun createNGramContext(prev: List<String>): NgramContext {
        val wordInfos: MutableList<NgramContext.WordInfo> = ArrayList()
        // Runs prev.size + 1 times; the extra last pass adds the sentence-start marker.
        for (i in 0..prev.size) {
            wordInfos.add(
                if (i == prev.size) {
                    NgramContext.WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO
                } else {
                    NgramContext.WordInfo(prev[prev.size - i - 1])
                }
            )
        }
        return NgramContext(*wordInfos.toTypedArray())
    }

    /**
     * Sets the word as the previous word while nothing is being typed, so the category
     * dictionary's next-word predictions come back as category names with scores rescaled to 1..2.
     */
    private fun getCategoriesForWord(word: String, dict: Dictionary): Map<String, Float> {
        val suggestions = getSuggestionsSimplified(
            dict = dict,
            composedData = emptyWordComposer.getComposedDataSnapshot(),
            ngramContext = createNGramContext(listOf(word))
        )
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    TAG,
                    "\t\t\tcategories for $word: ${
                        suggestions
                            .map { it.mWord to it.mScore }.sortedByDescending { it.second }
                    }",
                    null
                )
            )
        }
        return normaliseAndRemoveDup(suggestions)
    }

    private fun getSuggestionsSimplified(
        dict: Dictionary,
        composedData: ComposedData,
        ngramContext: NgramContext
    ): List<SuggestedWords.SuggestedWordInfo> {
        // A null result becomes an empty list, so callers can filter it without checks. Proximity
        // info comes from the current keyboard, and the call passes 0 and 1.0f as its int and
        // float arguments.
        return dict.getSuggestions(
            composedData,
            ngramContext,
            KeyboardSwitcher.getInstance().keyboard.proximityInfo.nativeProximityInfo,
            SettingsValuesForSuggestion(
                true,
                false,
                mAdditionalFeaturesSettingValues,
                false
            ),
            0,
            1.0f,
            languageWeight
        ) ?: emptyList()
    }

    private fun normaliseAndRemoveDup(suggestedWords: List<SuggestedWords.SuggestedWordInfo>): Map<String, Float> {
        // Non-positive scores are dropped before min and max are taken, so they never widen the
        // range. If all are dropped, the result is an empty map.
        val filterSuggestions = suggestedWords.filter { it.mScore > 0 }
        if (filterSuggestions.isEmpty()) {
            return mapOf()
        }
        val map = mutableMapOf<String, Float>()
        val max = filterSuggestions.maxOf { it.mScore }
        val min = filterSuggestions.minOf { it.mScore }
        for (suggestion in filterSuggestions) {
            val normalisedScore = normaliseScore(min, max, suggestion.mScore)
            // A repeated word keeps an existing smaller value and otherwise overwrites it, so each
            // word ends with the smallest normalised score among its entries.
            if (map.contains(suggestion.mWord) && map[suggestion.mWord]!! < normalisedScore) {
                continue
            }
            map[suggestion.mWord] = normalisedScore
        }
        return map
    }

    private fun setComposingText(composer: WordComposer, text: String) {
        // The same composer is reused for each phrase, so it must be cleared first. Each code
        // point is then paired with its coordinates on the current keyboard.
        composer.reset()
        val codePoints = StringUtils.toCodePointArray(text)
        val coordinates = KeyboardSwitcher.getInstance().bobbleKeyboard.getCoordinatesForCurrentKeyboard(codePoints)
        composer.setComposingWord(codePoints, coordinates)
    }

    override suspend fun getCategories(categoryDict: Dictionary, inputText: String): Map<CategoryName, CategoryResultData> =
        withContext(Dispatchers.Default) {
            val categoryKeywords = mutableMapOf<CategoryName, MutableList<Pair<String, Float>>>()
            var result: Map<CategoryName, CategoryResultData> = emptyMap()
            try {
                val startTime = SystemClock.uptimeMillis()
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "processing $inputText", null))
                }
                // Splits on single spaces only, so consecutive spaces produce empty words.
                val words = inputText.split(" ")
                if (words.isEmpty()) {
                    return@withContext emptyMap()
                }

                // get combinations
                val subWords = mutableListOf<String>()
                for (i in words.indices) {
                    if(words.size - i -1 < 0) break
                    // subWords[i] holds the last i + 1 words, e.g. "i want pizza" gives "pizza",
                    // "want pizza", "i want pizza".
                    subWords.add(words.subList(words.size - (i + 1), words.size).joinToString(" "))
                }

                /**
                 * process the 2 most recent words as phrases and assign score heavily based on it
                 */
                val wordComposer = WordComposer()

                // i = 0 is the last word and i = 1 is the last two words. The phrase is typed as
                // the composing word rather than used as context.
                for (i in 0 until minOf(2, words.size)) {
                    val subWord = subWords[i]
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "\tprocessing sub-word: $subWord ", null))
                    }
                    setComposingText(wordComposer, subWord)
                    val suggestions = getSuggestionsSimplified(
                        dict = categoryDict,
                        composedData = wordComposer.getComposedDataSnapshot(),
                        ngramContext = ngramContext
                    )

                    // Same filter and rescale as normaliseAndRemoveDup but without merging
                    // duplicates, so a repeated suggestion word contributes more than once.
                    val filterSuggestions = suggestions.filter { it.mScore > 0 }
                    if (filterSuggestions.isEmpty()) {
                        continue
                    }
                    val max = filterSuggestions.maxOf { it.mScore }
                    val min = filterSuggestions.minOf { it.mScore }
                    val normalisedSuggestions =
                        filterSuggestions.map { it.mWord to normaliseScore(min, max, it.mScore) }

                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log(
                                TAG,
                                "\t\tsuggestions for $subWord: ${normalisedSuggestions.sortedByDescending { it.second }}",
                                null
                            )
                        )
                    }
                    for ((suggestionWord, suggestionWordScore) in normalisedSuggestions) {
                        for ((category, score) in getCategoriesForWord(
                            suggestionWord,
                            categoryDict
                        )) {
                            //weight category even further
                            val normalisedScore = score * suggestionWordScore * (i + 1)
                            // The weighted score is categoryScore × keywordScore × (i + 1). For
                            // example, 2.0 × 1.5 × 2 = 6.0 for a keyword found from the two-word
                            // phrase.
                            categoryKeywords.getOrPut(CategoryName(category)) { mutableListOf() }
                                .add(suggestionWord to normalisedScore)
                        }
                    }
                }
                /**
                 * Process the remaining, longer sub-phrases
                 */
                for (i in 2 until subWords.size) {
                    // Phrases of three or more words are used directly as previous-word context.
                    // Their score is categoryScore × 2 × (i + 1), e.g. 1.5 for "i want pizza" at i
                    // = 2 gives 9.0.
                    val subWord = subWords[i]
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "\tprocessing sub-word: $subWord ", null))
                    }
                    for ((category, score) in getCategoriesForWord(subWord, categoryDict)) {
                        //weight category more than before
                        val normalisedScore = score *  2 * (i + 1)
                        categoryKeywords.getOrPut(CategoryName(category)) { mutableListOf() }
                            .add(subWord to normalisedScore)
                    }
                }
                // A list is only created when an entry is added to it, so each one is non-empty
                // and maxOf cannot throw. Keywords are ranked by score and duplicates stay in.
                result = categoryKeywords.mapValues { (_, keywords) ->
                    CategoryResultData(
                        keywords.sortedByDescending { it.second }.map { it.first },
                        keywords.maxOf { it.second }
                    )
                }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(TAG, "time taken: ${SystemClock.uptimeMillis() - startTime}", null)
                    )
                }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, result.toString(), null))
                }
            } catch (e: Exception) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "error", e))
                }
            }
            // result is only assigned after all lookups succeed. An exception before that point
            // returns an empty map, while a failure during the later logging still returns the
            // full result.
            result
        }

    /**
     * Maps the maximum to 2.0 and the minimum to 1.0, with values in between placed linearly. For
     * example, min 10, max 30 and value 20 give 2 - 10/20 = 1.5. When min equals max, the first
     * check returns before any division by zero.
     */
    private fun normaliseScore(minValue: Int, maxValue: Int, value: Int): Float {
        if (value == maxValue) return 2.0f
        if (value == minValue) return 1.0f
        return (2.0f - ((maxValue - value) * 1.0f) / (maxValue - minValue))
    }

    override fun getHighConfidenceCategories(
        categoryDict: Dictionary,
        inputText: String
    ): AdsCategoryResult {
        // Returns NoCategories for every input without consulting the dictionary.
        return AdsCategoryResult.EmptyResult.NoCategories
    }
}
