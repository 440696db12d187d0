/*
 * Lets fields qualified with LinkedHashMapAnnotation read JSON string maps into insertion-ordered
 * LinkedHashMaps and write them back unchanged as plain maps.
 */
package com.quadarix.bobblesdk.content.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LinkedHashMapAdapter {
    @FromJson
    @LinkedHashMapAnnotation
    fun hashMapToLinkedHashMap(value: Map<String, String>): LinkedHashMap<String, String> {
        return LinkedHashMap(value)
    }

    @ToJson
    fun linkedHashMapToHashMap(@LinkedHashMapAnnotation value: LinkedHashMap<String, String>): Map<String, String> {
        return value
    }
}
