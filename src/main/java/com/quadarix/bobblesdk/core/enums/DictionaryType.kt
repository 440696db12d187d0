/*
 * Enumerates two dictionary kinds: a main one and a merged one.
 */
package com.quadarix.bobblesdk.core.enums

enum class DictionaryType {
    MAIN,
    MERGED
}
