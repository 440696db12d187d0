/*
 * Turns CustomHeadDetails into JSON and back through Moshi. The field adapters are looked up from
 * the given Moshi once, when the adapter is built. fromJson records in a bitmask which of the
 * fields with defaults were present. When all were present it calls the primary constructor;
 * otherwise it calls Kotlin's default-arguments constructor through reflection, looked up once and
 * cached in constructorRef. toJson writes all ten names in the same order as the read options.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAnnotation
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [CustomHeadDetails]
 */
class CustomHeadDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomHeadDetails>() {

    /**
     * selectName returns a position in this list, so the order must match the numbered branches in
     * fromJson (0 is originalHeight, 9 is accessoryIds).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("originalHeight",
        "originalWidth",
        "headType",
        "position",
        "maskImageReplacementColors",
        "maskImageTemplateColors",
        "maskImageTemplateColorReplacementThresholdPercentage",
        "expressionId",
        "wigId",
        "accessoryIds"
    )
    /**
     * Used for fields that must not be null; a JSON null read through it comes back as null, and
     * the caller turns that into an error.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "originalHeight")
    /**
     * Uses the boxed Integer type so a JSON null can be read and written.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "headType")
    private val customHeadPositionAdapter: JsonAdapter<CustomHeadPosition> =
        moshi.adapter(CustomHeadPosition::class.java, emptySet(), "position")
    /**
     * Looked up with the LinkedHashMapAnnotation qualifier, so Moshi picks the adapter registered
     * for that qualifier. Both colour-map fields share it.
     */
    private val nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter: JsonAdapter<LinkedHashMap<String, String>?> =
        moshi.adapter(Types.newParameterizedType(LinkedHashMap::class.java,
            String::class.java,
            String::class.java), setOf(LinkedHashMapAnnotation()), "maskImageReplacementColors")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "accessoryIds")

    /**
     * Volatile so a constructor cached on one thread is seen by others. If two threads race, both
     * look up the same constructor and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<CustomHeadDetails>? = null

    /**
     * The capacity 39 is the exact length of "GeneratedJsonAdapter(CustomHeadDetails)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CustomHeadDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomHeadDetails {
        // All bits start set. Reading a field that has a default clears the bit at its parameter
        // position: 0x4 headType, 0x10 and 0x20 the two maps, 0x40 the threshold, 0x200
        // accessoryIds.
        var mask = -1
        var originalHeight: Int? = null
        var originalWidth: Int? = null
        var headType: Int? = null
        var position: CustomHeadPosition? = null
        var maskImageReplacementColors: LinkedHashMap<String, String>? = null
        var maskImageTemplateColors: LinkedHashMap<String, String>? = null
        // Starts at 0, not null, because the reflective call passes it to a primitive int
        // parameter. While bit 0x40 is still set, that constructor uses the declared default 15
        // instead.
        var maskImageTemplateColorReplacementThresholdPercentage: Int? = 0
        var expressionId: Int? = null
        var wigId: Int? = null
        var accessoryIds: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra keys in the
                    // JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here. A key that is missing altogether is
                    // reported later, by missingProperty.
                    originalHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalHeight", "originalHeight", reader)
                }
                1 -> {
                    originalWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalWidth", "originalWidth", reader)
                }
                2 -> {
                    headType = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // counts as given.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    position = customHeadPositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
                }
                4 -> {
                    maskImageReplacementColors = nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    maskImageTemplateColors = nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    // A JSON null fails here rather than falling back to 15.
                    maskImageTemplateColorReplacementThresholdPercentage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maskImageTemplateColorReplacementThresholdPercentage", "maskImageTemplateColorReplacementThresholdPercentage", reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    // expressionId and wigId have no default, so they have no bit. When they are
                    // missing they stay null and are passed as null.
                    expressionId = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    wigId = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    accessoryIds = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffd8b is all ones with 0x4, 0x10, 0x20, 0x40 and 0x200 cleared, which means every
        // defaulted field was present. For example, JSON without accessoryIds leaves 0x200 set,
        // giving 0xffffff8b, so the reflective branch runs.
        return if (mask == 0xfffffd8b.toInt()) {
            CustomHeadDetails(
                originalHeight = originalHeight ?: throw Util.missingProperty("originalHeight", "originalHeight", reader),
                originalWidth = originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
                headType = headType,
                position = position ?: throw Util.missingProperty("position", "position", reader),
                maskImageReplacementColors = maskImageReplacementColors,
                maskImageTemplateColors = maskImageTemplateColors,
                expressionId = expressionId,
                wigId = wigId,
                maskImageTemplateColorReplacementThresholdPercentage = maskImageTemplateColorReplacementThresholdPercentage!!,
                accessoryIds = accessoryIds
            )
        }
        else {
            // The volatile field is read once into a local, so the rest of this branch works with
            // one consistent value.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types are the ten constructor parameters in declaration order,
                // then an int bitmask and the marker type. This matches Kotlin's default-arguments
                // constructor, and the lookup throws if the types fall out of step with the class.
                constructorRef =
                    CustomHeadDetails::class.java.getDeclaredConstructor(Int::class.java,
                        Int::class.java,
                        Int::class.javaObjectType,
                        CustomHeadPosition::class.java,
                        LinkedHashMap::class.java,
                        LinkedHashMap::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // The mask tells the constructor which parameters to replace with their declared
            // defaults. The final null fills the marker parameter.
            constructorRef!!.newInstance(originalHeight ?: throw Util.missingProperty("originalHeight", "originalHeight", reader),
                originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
                headType,
                position ?: throw Util.missingProperty("position", "position", reader),
                maskImageReplacementColors,
                maskImageTemplateColors,
                maskImageTemplateColorReplacementThresholdPercentage,
                expressionId,
                wigId,
                accessoryIds,
                mask,
                null)
        }
    }

    /**
     * A null value is rejected here; callers that need nulls wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CustomHeadDetails?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, including null ones, so the output has the same names in the
        // same order as the read options.
        writer.beginObject()
        writer.name("originalHeight")
        intAdapter.toJson(writer, value.originalHeight)
        writer.name("originalWidth")
        intAdapter.toJson(writer, value.originalWidth)
        writer.name("headType")
        nullableIntAdapter.toJson(writer, value.headType)
        writer.name("position")
        customHeadPositionAdapter.toJson(writer, value.position)
        writer.name("maskImageReplacementColors")
        nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.toJson(writer,
            value.maskImageReplacementColors)
        writer.name("maskImageTemplateColors")
        nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.toJson(writer,
            value.maskImageTemplateColors)
        writer.name("maskImageTemplateColorReplacementThresholdPercentage")
        intAdapter.toJson(writer, value.maskImageTemplateColorReplacementThresholdPercentage)
        writer.name("expressionId")
        nullableIntAdapter.toJson(writer, value.expressionId)
        writer.name("wigId")
        nullableIntAdapter.toJson(writer, value.wigId)
        writer.name("accessoryIds")
        nullableListOfIntAdapter.toJson(writer, value.accessoryIds)
        writer.endObject()
    }
}
