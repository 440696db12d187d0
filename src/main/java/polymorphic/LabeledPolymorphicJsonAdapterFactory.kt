package polymorphic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Like Moshi's PolymorphicJsonAdapterFactory, but the label that picks the subtype may be of any
 * JSON type ([labelType], e.g. Boolean): the object's [labelKey] field is read first, then the
 * object is parsed as the subtype registered for that label. Writing adds the label back.
 */
class LabeledPolymorphicJsonAdapterFactory<T, L> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String,
    private val labelType: Class<L>,
    private val subtypes: Map<L, Class<out T>>,
) : JsonAdapter.Factory {

    fun withSubtype(subtype: Class<out T>, label: L) =
        LabeledPolymorphicJsonAdapterFactory(baseType, labelKey, labelType, subtypes + (label to subtype))

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        val labelAdapter = moshi.adapter(labelType)
        val adapters = subtypes.mapValues { moshi.adapter<Any>(it.value) }
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                val peeked = reader.peekJson()
                var label: L? = null
                peeked.beginObject()
                while (peeked.hasNext()) {
                    if (peeked.nextName() == labelKey) label = labelAdapter.fromJson(peeked) else peeked.skipValue()
                }
                val adapter = adapters[label] ?: throw JsonDataException("No subtype of $baseType for $labelKey=$label")
                return adapter.fromJson(reader)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                val entry = subtypes.entries.firstOrNull { it.value == value?.javaClass }
                    ?: throw IllegalArgumentException("No label for ${value?.javaClass}")
                @Suppress("UNCHECKED_CAST")
                val fields = (adapters.getValue(entry.key).toJsonValue(value) as Map<String, Any?>) + (labelKey to labelAdapter.toJsonValue(entry.key))
                moshi.adapter(Any::class.java).toJson(writer, fields)
            }
        }.nullSafe()
    }

    companion object {
        @JvmStatic
        fun <T, L> of(baseType: Class<T>, labelKey: String, labelType: Class<L>) =
            LabeledPolymorphicJsonAdapterFactory(baseType, labelKey, labelType, emptyMap())
    }
}
