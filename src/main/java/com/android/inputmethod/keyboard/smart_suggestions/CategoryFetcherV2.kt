/*
 * Maps typed text to ad categories by querying a category dictionary through the keyboard's
 * suggestion engine. getCategories composes the input as a word, takes the dictionary's
 * completions, normalises their scores, then looks up each completion as a previous word and
 * weights the categories found by that completion's score. getHighConfidenceCategories splits the
 * text into bigrams and words, looks each up directly, and reads only the "_", "*blacklisted" and
 * "*branded" entries. Both paths share a per-word category cache and this instance's WordComposer
 * and NgramContext.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import android.os.SystemClock
import com.android.inputmethod.indic.Dictionary
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo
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
import kotlin.math.max

class CategoryFetcherV2 : ICategoryFetcher {
    /**
     * Passed unchanged, with mAdditionalFeaturesSettingValues, to every getSuggestions call made
     * here.
     */
    private val languageWeight: FloatArray = floatArrayOf(-1.0f)
    private val mAdditionalFeaturesSettingValues: IntArray = IntArray(0)

    /**
     * Never given text, so lookups that use its snapshot are driven only by the n-gram context.
     */
    private val emptyWordComposer = WordComposer()
    /**
     * Empty context for getCategories, so the dictionary's results there depend only on the
     * composed text.
     */
    private val ngramContext = NgramContext()

    /**
     * Filled by getCategoriesForWord and never cleared here; empty results are stored too, so a
     * word with no categories is not queried again.
     */
    private val keywordCategoryCache = mutableMapOf<String, Map<String, Float>>()

    // Previous words in reverse order, terminated by a beginning-of-sentence marker
    private fun createNGramContext(prev: List<String>): NgramContext {
        // Example: prev = ["a", "b"] gives [b, a, beginning-of-sentence].
        val temp = Array(prev.size+1) {
            if(it == prev.size) {
                NgramContext.WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO
            } else {
                NgramContext.WordInfo(prev[prev.size-it-1])
            }
        }
        return NgramContext(*temp)
    }

    private fun getCategoriesForWord(word: String, dict: Dictionary): Map<String, Float> {
        keywordCategoryCache[word]?.let {
            return it
        }
        // The word goes into the n-gram context rather than the composer, so the dictionary's
        // next-word predictions after it are what this code reads as its categories.
        val composedData = emptyWordComposer.composedDataSnapshot
        val suggestions = getSuggestionsSimplified(dict, composedData, createNGramContext(listOf(word)))
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    TAG,
                    "\t\t\tcategories for $word: ${suggestions.map { it.mWord to it.mScore }.sortedByDescending { it.second }}",
                    null
                )
            )
        }
        // The normalised, de-duplicated map is cached before it is returned.
        return normaliseAndRemoveDup(suggestions).also {
            keywordCategoryCache[word] = it
        }
    }

    /**
     * Uses the proximity info of the keyboard currently held by KeyboardSwitcher; a null result
     * from the dictionary becomes an empty list.
     */
    private fun getSuggestionsSimplified(
        dict: Dictionary,
        composedData: ComposedData,
        ngramContext: NgramContext
    ): List<SuggestedWordInfo> =
        dict.getSuggestions(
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

    private fun getUnigramsAndBigrams(sentence: String): List<String> {
        val bigrams = mutableListOf<String>()

        // Splits on single spaces only. Example: "red shoes sale" yields ["red shoes", "shoes
        // sale", "red", "shoes", "sale"], bigrams first.
        val words = sentence.split(" ")

        if (words.isEmpty()) return emptyList()

        words.forEachIndexed { i, word ->
            if (i < words.size - 1) {
                bigrams.add("$word ${words[i + 1]}")
            }
        }

        return listOf(*bigrams.toTypedArray(), *words.toTypedArray())
    }

    private fun normaliseAndRemoveDup(suggestedWords: List<SuggestedWordInfo>): Map<String, Float> {
        // Zero and negative scores are dropped before min and max are taken.
        val suggestionList = suggestedWords.filter { it.mScore > 0 }
        if (suggestionList.isEmpty()) return emptyMap()
        val suggestionMap = mutableMapOf<String, Float>()
        val max = suggestionList.maxOf { it.mScore }
        val min = suggestionList.minOf { it.mScore }
        // Iterates only the positive scores, the same ones min and max come from. When a
        // word repeats, the smaller normalised score is kept.
        for (s in suggestionList) {
            val scoreNorm = normaliseScore(min, max, s.mScore)
            val existing = suggestionMap[s.mWord]
            if (existing != null && existing < scoreNorm) continue
            suggestionMap[s.mWord] = scoreNorm
        }
        return suggestionMap
    }

    private fun setComposingText(composer: WordComposer, text: String) {
        // Reset first so no earlier text stays in the composer; each code point gets coordinates
        // from the current keyboard.
        composer.reset()
        val codePoints = StringUtils.toCodePointArray(text)
        val coordinates =
            KeyboardSwitcher.getInstance().bobbleKeyboard.getCoordinatesForCurrentKeyboard(codePoints)
        composer.setComposingWord(codePoints, coordinates)
    }

    override suspend fun getCategories(
        categoryDict: Dictionary,
        inputText: String
    ): Map<CategoryName, CategoryResultData> =
        withContext(Dispatchers.Default) {
            var categoryData = mapOf<CategoryName, CategoryResultData>()
            try {
                val startTime = SystemClock.uptimeMillis()
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "processing $inputText", null))
                }
                // A new composer per call keeps the shared emptyWordComposer free of text.
                val wordComposer = WordComposer()
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "\tprocessing sub-word: $inputText ", null))
                }
                setComposingText(wordComposer, inputText)
                val composedData = wordComposer.composedDataSnapshot
                val suggestions = getSuggestionsSimplified(categoryDict, composedData, ngramContext)
                val suggestionList = suggestions.filter { it.mScore > 0 }
                // Returns the still-empty map when no completion has a positive score.
                if (suggestionList.isEmpty()) return@withContext categoryData
                val max = suggestionList.maxOf { it.mScore }
                val min = suggestionList.minOf { it.mScore }
                val suggestionsNormalised =
                    suggestionList.map { it.mWord to normaliseScore(min, max, it.mScore) }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            TAG,
                            "\t\tsuggestions for $inputText: ${suggestionsNormalised.sortedByDescending { it.second }}",
                            null
                        )
                    )
                }

                val categoryMap =
                    mutableMapOf<CategoryName, MutableList<Pair<String, Float>>>()

                suggestionsNormalised.forEach {
                    val suggestionText = it.first
                    val suggestionScore = it.second
                    // Each completion is then looked up as a previous word; these lookups go
                    // through the cache.
                    val categories = getCategoriesForWord(suggestionText, categoryDict)
                    categories.forEach { (categoryString, score) ->
                        if (categoryString.startsWith("_") || categoryString.startsWith("*")) {
                            return@forEach
                        }
                        val categoryName = CategoryName(categoryString)
                        categoryMap.getOrPut(categoryName) {
                            mutableListOf()
                        }.add(suggestionText to score * suggestionScore)
                    }
                }
                // Per category, the words are ordered by combined score descending, and maxScore
                // is the score of the first.
                categoryData = categoryMap.mapValues { item ->
                    val suggestions = item.value
                    val sortedSuggestions = suggestions.sortedByDescending { it.second }.map { it.first }
                    val maxScore = suggestions.maxOf { it.second }
                    CategoryResultData(sortedSuggestions, maxScore)
                }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(TAG, "time taken: ${SystemClock.uptimeMillis() - startTime}", null)
                    )
                }
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, categoryData.toString(), null))
                }
            } catch (e: Exception) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "error", e))
                }
            }
            categoryData
        }

    override fun getHighConfidenceCategories(
        categoryDict: Dictionary,
        inputText: String
    ): AdsCategoryResult {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "getHighConfidenceCategories called: $inputText", null))
        }
        // Bigrams come before words, so a branded bigram wins over a branded single word.
        val unigramsAndBigrams = getUnigramsAndBigrams(inputText)
        if (unigramsAndBigrams.isEmpty()) return AdsCategoryResult.EmptyResult.NoCategories

        val categories: MutableMap<CategoryName, Float> = mutableMapOf()
        var brandedWord: String? = null
        var isBlacklisted = false
        for (word in unigramsAndBigrams) {
            val temp = getCategoriesForWord(word, categoryDict)
            if (temp.isNotEmpty()) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(TAG, "---- high confidence categories for word: $word, categories: $temp", null)
                    )
                }
            }
            for ((category, score) in temp) {
                // Stops the inner loop, and the check after it stops the outer loop; the result is
                // NoMatch whatever categories were already collected.
                if(category == "*blacklisted") {
                    isBlacklisted = true
                    break
                }
                // Only the first branded word or bigram is kept.
                if(category == "*branded" && brandedWord == null) {
                    brandedWord = word
                }
                // The "_" is stripped, and a category seen for several words keeps its highest
                // score. Example: "_shoes" at 1.4, then at 1.8, leaves shoes = 1.8.
                if(category.startsWith("_")) {
                    val categoryName = category.substring(1)
                    categories[CategoryName(categoryName)] =
                        max(score, categories.getOrDefault(CategoryName(categoryName), 0f))
                }
            }
            if(isBlacklisted) break
        }
        val categoryResult: AdsCategoryResult
        if (isBlacklisted) {
            categoryResult = AdsCategoryResult.EmptyResult.NoMatch
        } else {
            // With no "_" categories the result is NoCategories, even when a branded word was
            // found.
            if(categories.isEmpty()) return AdsCategoryResult.EmptyResult.NoCategories
            val branded = brandedWord
            categoryResult = if (branded != null) {
                AdsCategoryResult.CategoriesResult.Branded(categories, branded)
            } else {
                AdsCategoryResult.CategoriesResult.NonBranded(categories)
            }
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "---- result: $categoryResult", null))
        }
        return categoryResult
    }

    /**
     * Maps min to 1 and max to 2, linearly in between. Example: min 10, max 30, score 20 gives 2 −
     * 10/20 = 1.5. When min equals max, the max branch matches first and returns 2, so the
     * division is never reached.
     */
    private fun normaliseScore(min: Int, max: Int, score: Int): Float {
        return when (score) {
            max -> 2f
            min -> 1.0f
            else -> 2.0f - (max - score) * 1.0f / (max - min)
        }
    }

    companion object {
        /**
         * Tag on every log entry this class writes.
         */
        val TAG: String = CategoryFetcherV2::class.java.simpleName
    }
}
