package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes @Deeplink strings as they are.
 */
class DeeplinkLocalAdapter : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != String::class.java || annotations.none { it is Deeplink }) return null
        return moshi.adapter(String::class.java)
    }
}
