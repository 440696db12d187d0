/*
 * Reads and writes ContactItemsList as a JSON object with a single listOfContacts key, delegating
 * the set to a nested Moshi adapter. A bit mask records whether the key appeared. If it did, the
 * primary constructor is used. If it did not, a cached reflective defaults constructor applies the
 * property's default.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import java.lang.reflect.Constructor

/**
 * @see ContactItemsList
 */
class ContactItemsListJsonAdapter(moshi: Moshi) : JsonAdapter<ContactItemsList>() {
    /**
     * listOfContacts is index 0, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("listOfContacts")
    private val nullableSetOfContactItemAtNullableAnyNAdapter :
            JsonAdapter<Set<ContactItem>?> =
            moshi.adapter(Types.newParameterizedType(Set::class.java, ContactItem::class.java), emptySet(), "listOfContacts")

    /**
     * Looked up once on the first object that lacks the key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<ContactItemsList>? = null

    override fun toString(): String =
            "GeneratedJsonAdapter(" + "ContactItemsList" + ")"

    override fun fromJson(reader: JsonReader): ContactItemsList? {
        var listOfContacts: Set<ContactItem>? = null
        // Bit 0 stays set until the key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listOfContacts =
                            nullableSetOfContactItemAtNullableAnyNAdapter.fromJson(reader)
                    // Explicit JSON null is accepted here and still clears the bit. For example,
                    // {"listOfContacts": null} gives mask0 0xfffffffe and takes the direct path
                    // with a null set.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Property present: call the primary constructor directly
        return if (mask0 == 0xfffffffe.toInt()) {
            // The value is passed through as read, whether it is a set or null.
            ContactItemsList(listOfContacts = listOfContacts)
        } else {
            // This runs only for objects without the key. Mask -1 tells the defaults constructor
            // to substitute null, the declared default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ContactItemsList> = this.constructorRef ?:
            ContactItemsList::class.java.getDeclaredConstructor(Set::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    listOfContacts,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null wrapper throws. A null set inside the wrapper is written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ContactItemsList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("listOfContacts")
        nullableSetOfContactItemAtNullableAnyNAdapter.toJson(writer, value.listOfContacts)
        writer.endObject()
    }
}
