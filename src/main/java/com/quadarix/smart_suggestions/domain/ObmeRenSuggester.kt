package com.quadarix.smart_suggestions.domain

internal class ObmeRenSuggester(private val obmeRenDictionaryMapper: UnigramCategoryProvider) {

    /**
     * Checking max before min makes equal bounds return 10 without dividing by zero. Between the
     * bounds the result lies within 1..10, e.g. min 2, max 10, input 6 gives 10 - 4*9/8 = 5.5.
     */
    private fun interpolateScore(min: Int, max: Int, input: Int): Float {
        val minOutput = 1
        val maxOutput = 10
        return when (input) {
            max -> maxOutput.toFloat()
            min -> minOutput.toFloat()
            else -> maxOutput - (max - input) * (maxOutput - minOutput) * 1f / (max - min)
        }
    }

    /**
     * Checks the string for a letter followed by a number.
     * @returns <b>`true`</b> if the string begins with a letter, and that there is a number anywhere in the string
     * after that one letter.
     * <b>`false`</b> if the string is empty or doesn't begin with a letter, or if it begins with a letter yet doesn't
     * have a number anywhere in the string.
     */
    fun String.containsDigitAfterLetter(): Boolean {
        if (this.isNotEmpty() && this[0].isLetter()) { // Check first character
            // Iterate through the string
            for (i in this.indices) {
                if (this[i].isDigit()) { // Found a digit
                    return true // Return true immediately
                }
            }
        }
        return false // No number found after a letter
    }

    /**
     * Reversed operands sort the highest score first.
     */
    private class ScoreComparator :
        Comparator<ObmeRenDictionaryOutput> {
        override fun compare(
            a: ObmeRenDictionaryOutput,
            b: ObmeRenDictionaryOutput
        ) = b.score compareTo a.score
    }

    suspend fun getSuggestions(text: String): List<ObmeRenDictionaryOutput> {
        // Letter-then-digit text keeps the first five unigrams even at zero frequency; other text
        // keeps only positive frequencies.
        val getFrequentUnigrams = if (text.containsDigitAfterLetter()) {
            obmeRenDictionaryMapper.getUnigrams(text).toList().take(5)
        } else {
            obmeRenDictionaryMapper.getUnigrams(text)
                .filter { it.second > 0 }
        }
        // maxOf and minOf throw on an empty list, so this return must come first.
        if (getFrequentUnigrams.isEmpty()) return emptyList()

        val finalList = mutableListOf<ObmeRenDictionaryOutput>()
        val maxFrequency = getFrequentUnigrams.maxOf { it.second }
        val minFrequency = getFrequentUnigrams.minOf { it.second }
        for (frequentUnigram in getFrequentUnigrams) {
            val getCategories = obmeRenDictionaryMapper.getCategories(frequentUnigram.first)
                .filter { it.second > 0 }
            // Without a positive category this unigram yields nothing, and maxOf would throw.
            if (getCategories.isEmpty()) continue
            val maxCategory = getCategories.maxOf { it.second }
            val minCategory = getCategories.minOf { it.second }
            // With positive values these bound every product, e.g. frequencies 2..5 and categories
            // 1..3 give 2..15.
            val maxFreqCatScore = maxCategory * maxFrequency
            val minFreqCatScore = minCategory * minFrequency
            for (category in getCategories) {
                val freqCatScore = category.second * frequentUnigram.second
                val interpolatedFreqCatScore = interpolateScore(minFreqCatScore, maxFreqCatScore, freqCatScore)
                finalList.add(
                    ObmeRenDictionaryOutput(
                    frequentUnigram.first,
                    category.first,
                    interpolatedFreqCatScore
                )
                )
            }
        }
        return finalList.filter { it.score > 0 }
            .sortedWith(ScoreComparator())
    }


    suspend fun loadCategories(bucketName: String) {
        obmeRenDictionaryMapper.loadCategoriesDictionary(bucketName)
    }


}
