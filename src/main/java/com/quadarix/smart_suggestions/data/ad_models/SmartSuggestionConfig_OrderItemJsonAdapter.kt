/*
 * Converts SmartSuggestionConfig.OrderItem to and from JSON with the fields "type", "maxCount" and
 * "subOrderingList". fromJson records in a bit mask which optional fields were present. When both
 * were, it calls the normal constructor. Otherwise it finds and caches a reflective constructor
 * that takes the mask, so the class's own defaults fill the absent fields. The list adapter's
 * element type is OrderItem itself, so sub-orderings are parsed recursively through Moshi's
 * OrderItem adapter.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmartSuggestionConfig_OrderItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartSuggestionConfig.OrderItem>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "maxCount", "subOrderingList")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * This is a primitive int adapter, so a JSON null for maxCount is rejected rather than read as
     * absent.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "maxCount")

    private val nullableListOfOrderItemAdapter: JsonAdapter<List<SmartSuggestionConfig.OrderItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SmartSuggestionConfig.OrderItem::class.java,
            ),
            emptySet(),
            "subOrderingList",
        )

    /**
     * Caches the reflective constructor. Volatile makes a value stored by one thread visible to
     * others, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SmartSuggestionConfig.OrderItem>? = null

    override fun fromJson(reader: JsonReader): SmartSuggestionConfig.OrderItem {
        var type: String? = null
        // The 0 is only a placeholder for an absent maxCount; in that case the mask routes
        // construction to the class default instead.
        var maxCount: Int? = 0
        var subOrderingList: List<SmartSuggestionConfig.OrderItem>? = null
        // The mask starts with every bit set. Bit 1 (value 2) is cleared when maxCount is read,
        // and bit 2 (value 4) is cleared when subOrderingList is read, even if the list is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    maxCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxCount", "maxCount", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    subOrderingList = nullableListOfOrderItemAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, which means both optional fields appeared.
        // With only maxCount present, mask0 is 0xfffffffd, so the reflective path runs and
        // subOrderingList takes its default.
        if (mask0 == 0xfffffff9.toInt()) {
            return SmartSuggestionConfig.OrderItem(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                maxCount = maxCount!!,
                subOrderingList = subOrderingList,
            )
        } else {
            val localConstructor: Constructor<SmartSuggestionConfig.OrderItem>? =
                constructorRef
                    ?: SmartSuggestionConfig.OrderItem::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // The mask is passed so that its set bits select defaults. The "type" field is still
            // required and throws if absent on this path too.
            return localConstructor!!.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                maxCount,
                subOrderingList,
                null,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        item: SmartSuggestionConfig.OrderItem?,
    ) {
        if (item == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, item.type)
        writer.name("maxCount")
        intAdapter.toJson(writer, item.maxCount)
        writer.name("subOrderingList")
        nullableListOfOrderItemAdapter.toJson(writer, item.subOrderingList)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("SmartSuggestionConfig.OrderItem").append(')')
    }
}
