/*
 * Wraps a category string so that equality, hashing and printing all use one normalized form:
 * trimmed, lowercased, with "_", "-" and "%20" turned into spaces and "and" and "%26" turned into
 * "&". Equality also accepts a plain String, normalizing both sides.
 */
package com.quadarix.smart_suggestions.data.ad_models

class CategoryName(private val category : String) {
    companion object Normalizer {
        fun normalize(category: String): String {
            // The order of the replacements matters: "Home_and-Garden" becomes "home_and-garden",
            // then "home and-garden", then "home and garden", then "home & garden".
            return category.trim().lowercase()
                .replace("_"," ")
                .replace("-"," ")
                .replace("%20"," ")
                .replace("and","&")
                .replace("%26","&")
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CategoryName -> {
                Normalizer.normalize(other.category) == Normalizer.normalize(category)
            }

            is String -> {
                Normalizer.normalize(other) == Normalizer.normalize(category)
            }

            else -> {
                false
            }
        }
    }

    override fun hashCode(): Int {
        return Normalizer.normalize(category).hashCode()
    }

    override fun toString(): String {
        return Normalizer.normalize(category)
    }
}
