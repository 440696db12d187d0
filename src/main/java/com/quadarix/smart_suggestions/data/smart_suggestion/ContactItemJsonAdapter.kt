/*
 * Converts ContactItem to and from a JSON object with keys name, number, image, contactId and
 * contactType. fromJson walks the keys once and hands each to a per-type adapter obtained from the
 * Moshi instance at construction. It collects the values in local nullables and builds the item
 * only after the object closes. toJson writes the same five keys in the same order, so its output
 * read back by fromJson yields an equal item.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.enums.ContactType

class ContactItemJsonAdapter(moshi: Moshi) : JsonAdapter<ContactItem>() {

    /**
     * Key order fixes the indices that selectName returns in fromJson: 0 is name and 4 is
     * contactType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "number", "image", "contactId", "contactType"
    )

    /**
     * Shared by name and number, both of which reject JSON null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "image")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "contactId")

    private val contactTypeAdapter: JsonAdapter<ContactType> =
        moshi.adapter(ContactType::class.java, emptySet(), "contactType")

    override fun toString(): String = "GeneratedJsonAdapter(ContactItem)"

    override fun fromJson(reader: JsonReader): ContactItem? {
        reader.beginObject()
        var name: String? = null
        var number: String? = null
        var image: String? = null
        var contactId: Long? = null
        var contactType: ContactType? = null

        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can
                    // continue to the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)

                1 -> number = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("number", "number", reader)

                // Only image may be null or absent; it stays null in either case.
                2 -> image = nullableStringAdapter.fromJson(reader)

                3 -> contactId = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contactId", "contactId", reader)

                4 -> contactType = contactTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contactType", "contactType", reader)
            }
        }
        reader.endObject()

        // Required keys that never appeared throw here, after the whole object has been read.
        return ContactItem(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            number = number ?: throw Util.missingProperty("number", "number", reader),
            image = image,
            contactId = contactId ?: throw Util.missingProperty("contactId", "contactId", reader),
            contactType = contactType ?: throw Util.missingProperty("contactType", "contactType", reader)
        )
    }

    /**
     * Throws on a null item rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ContactItem?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("number")
        stringAdapter.toJson(writer, value_.number)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("contactId")
        longAdapter.toJson(writer, value_.contactId)
        writer.name("contactType")
        contactTypeAdapter.toJson(writer, value_.contactType)
        writer.endObject()
    }
}
