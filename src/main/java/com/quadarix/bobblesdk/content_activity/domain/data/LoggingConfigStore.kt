/*
 * Stores content-activity logging settings in a data store named "content-activity". It holds
 * realtime and batch logging details and a per-event map saying whether each event uploads in real
 * time or in batches. Each value is a lazily created ComplexData bound to a key, serialized with
 * Moshi, that falls back to a built-in default. The two helper overloads differ only in how the
 * value's type is given: a reified class for plain objects, or an explicit Type for generic maps.
 */
package com.quadarix.bobblesdk.content_activity.domain.data

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_activity.domain.model.EventMetadata
import com.quadarix.bobblesdk.content_activity.domain.model.EventMetadataMapType
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import java.lang.reflect.Type

internal object LoggingConfigStore : BobbleDataStore("content-activity") {

    val realtimeLoggingDetails by complexData(
        key = "realtimeLoggingDetails",
        defaultValue = LoggingDetails(1, 30, 5)
    )

    val batchLoggingDetails by complexData(
        key = "batchLoggingDetails",
        defaultValue = LoggingDetails(5, 120, 10)
    )

    /**
     * Uses the explicit Type overload because a HashMap class alone loses its key and value types,
     * which Moshi needs to pick the EventMetadata adapter.
     */
    val eventConfig by complexData(
        key = "eventConfig",
        type = EventMetadataMapType.getMapType(),
        defaultValue = hashMapOf<String, EventMetadata>().apply {
            // In the default map only this intent event is batched; the five share events that
            // follow all upload in real time.
            put("typing_content_intent_detected", EventMetadata(uploadType = UploadType.BATCH))
            put("sticker_shared", EventMetadata(uploadType = UploadType.REALTIME))
            put("gif_shared", EventMetadata(uploadType = UploadType.REALTIME))
            put("movie_gif_shared", EventMetadata(uploadType = UploadType.REALTIME))
            put("pop_text_shared", EventMetadata(uploadType = UploadType.REALTIME))
            put("bigmoji_shared", EventMetadata(uploadType = UploadType.REALTIME))
        }
    )

    // Lazily creates a stored value of class T that falls back to the given default
    private inline fun <reified T> complexData(
        key: String,
        defaultValue: T,
        moshi: Moshi = BobbleCoreSDK.moshi
    ): Lazy<BobbleDataStore.ComplexData<T>> = lazy {
        // T::class.java erases generic arguments, so this overload suits only non-generic types
        // such as LoggingDetails. The lazy wrapper delays touching context.dataStore until the
        // property is first read.
        BobbleDataStore.ComplexData(context.dataStore, key, { defaultValue }, T::class.java, moshi, false)
    }

    // Lazily creates a stored value of the given type that falls back to the given default
    private inline fun <T> complexData(
        key: String,
        type: Type,
        defaultValue: T,
        moshi: Moshi = BobbleCoreSDK.moshi
    ): Lazy<BobbleDataStore.ComplexData<T>> = lazy {
        // Same as above, but the caller supplies the full Type, so generic values keep their
        // element types.
        BobbleDataStore.ComplexData(context.dataStore, key, { defaultValue }, type, moshi, false)
    }

}
