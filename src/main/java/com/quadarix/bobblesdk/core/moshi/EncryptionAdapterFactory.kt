package com.quadarix.bobblesdk.core.moshi

import android.util.Base64
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Writes @EncryptedBase64 values as Base64 of the host's one-way encryption of their JSON. The encryption
 * cannot be undone, so reading takes the plain JSON value.
 */
class EncryptionAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.none { it is EncryptedBase64 }) return null
        val delegate = moshi.adapter<Any>(type)
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? = delegate.fromJson(reader)

            override fun toJson(writer: JsonWriter, value: Any?) {
                val json = delegate.toJson(value)
                writer.value(Base64.encodeToString(BobbleCoreSDK.crossAppInterface.getEncryptionManager().encrypt(json).getOrThrow(), Base64.NO_WRAP))
            }
        }
    }
}
