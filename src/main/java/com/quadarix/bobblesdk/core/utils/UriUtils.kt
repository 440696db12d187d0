/*
 * Helpers over android.net.Uri that append a query parameter, look up a MIME type, flatten the
 * query into a map, and pick path segments by position.
 */
package com.quadarix.bobblesdk.core.utils

import android.net.Uri

fun addQueryParamToUrl(
    existingUrl: String,
    paramKey: String,
    paramValue: String
): String {
    val updatedUri = Uri.parse(existingUrl)
        .buildUpon()
        .appendQueryParameter(paramKey, paramValue)
        .build()
        .toString()
    return updatedUri
}

fun Uri.getMimeType(): String? {
    return toString().getMimeTypeFromUrl()
}

/**
 * For "?a=null&b=1" this yields {a="", b="1"}; with repeated keys getQueryParameter gives the
 * first value.
 */
fun Uri.getQueryParamsMap(): MutableMap<String, String> {
    // query might contain params with value 'null', extract plain string out of it
    return try {
        HashMap<String, String>().apply {
            this@getQueryParamsMap.queryParameterNames.forEach {
                put(
                    it,
                    this@getQueryParamsMap.getQueryParameter(it)?.let { value ->
                        (if (value.equals("null", true)) null else value) ?: ""
                    } ?: ""
                )
            }
        }
    } catch (e: Throwable) {
        // Opaque URIs make queryParameterNames throw, and they end up here as an empty map.
        HashMap()
    }
}

fun Uri.getSubPath(): String {
    return try {
        // For path "/a/b/c" the split is ["", "a", "b", "c"], so index 2 gives "b".
        this.path?.split("/")?.getOrNull(2) ?: ""
    } catch (e: Throwable) {
        ""
    }
}

fun Uri.getSubPathList():List<String>{
    return try {
        // getSubPath returns one segment without "/", so this list holds exactly that segment or a
        // single empty string.
        this.getSubPath().split("/")
    } catch (e: Throwable) {
        emptyList()
    }
}

fun Uri.getUriPath():String{
    return try {
        // For path "/a/b/c" index 1 gives "a"; a missing path gives "".
        this.path?.split("/")?.getOrNull(1) ?: ""
    } catch (e: Throwable){
        ""
    }
}
