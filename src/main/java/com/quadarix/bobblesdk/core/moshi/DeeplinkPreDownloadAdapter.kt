package com.quadarix.bobblesdk.core.moshi

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.launch
import java.lang.reflect.Type

/**
 * Reads @Deeplink strings and starts the host's pre-download of what each one opens, tagged with
 * the annotation's source.
 */
class DeeplinkPreDownloadAdapter : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != String::class.java) return null
        val deeplink = annotations.filterIsInstance<Deeplink>().firstOrNull() ?: return null
        val delegate = moshi.adapter(String::class.java)
        return object : JsonAdapter<String>() {
            override fun fromJson(reader: JsonReader): String? = delegate.fromJson(reader)?.also { link ->
                val prefetcher = BobbleCoreSDK.crossAppInterface.getDeeplinkPrefetchInterface() ?: return@also
                BobbleCoreSDK.applicationScope.launch { prefetcher.preDownload(link, deeplink.source) }
            }

            override fun toJson(writer: JsonWriter, value: String?) = delegate.toJson(writer, value)
        }.nullSafe()
    }
}
