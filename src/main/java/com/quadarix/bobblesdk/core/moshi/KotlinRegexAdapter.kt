/*
 * Moshi adapter that turns KotlinRegex-qualified strings into case-insensitive Regex objects and
 * back. The list overloads map each element through the single-value methods and pass null lists
 * through.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

// MoshiConverter to parse regex pattern from String
class KotlinRegexAdapter {

        @FromJson
        @KotlinRegex
        fun fromJson(regexPattern: String): Regex {
            return Regex(regexPattern, RegexOption.IGNORE_CASE)
        }

        @ToJson
        fun toJson(
            @KotlinRegex regex: Regex
        ): String {
            // Only the pattern is written, so the IGNORE_CASE option is not kept in the JSON.
            return regex.pattern
        }

        @FromJson
        @KotlinRegex
        fun fromJson(regexPatternList: List<String>?): List<Regex>? {
            return regexPatternList?.map { fromJson(it) }
        }

        @ToJson
        fun toJson(
            @KotlinRegex regexList: List<Regex>?
        ): List<String>? {
            return regexList?.map { toJson(it) }
        }

}
