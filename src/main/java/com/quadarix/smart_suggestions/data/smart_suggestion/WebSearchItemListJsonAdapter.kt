/*
 * Converts WebSearchItemList to and from a JSON object with the single key webSearchItemList,
 * handing the list value to a Moshi adapter for List<WebSearchItem>. Reading walks the object's
 * names, skips unknown ones, and records in a bit mask whether the key appeared. If it did, the
 * primary constructor is called directly. If it did not, the Kotlin default-argument constructor
 * is looked up by reflection, cached, and called with the mask so the property's default value
 * applies. Writing emits the key and delegates its value.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WebSearchItemListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebSearchItemList>() {
    public override fun toString(): String {
        return buildString(39) {
        append("GeneratedJsonAdapter(").append("WebSearchItemList").append(')') }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("webSearchItemList")

    private val nullableListOfWebSearchItemAdapter: JsonAdapter<List<WebSearchItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            WebSearchItem::class.java), emptySet(), "webSearchItemList")

    public override fun fromJson(reader: JsonReader): WebSearchItemList {
        var webSearchItemList: List<WebSearchItem>?
        reader.beginObject()

        // Starts as -1 with all bits set. Reading the key clears bit 0, giving -1 and ~1 = -2,
        // even when the value is an explicit JSON null.
        var mask0 = -1
        webSearchItemList = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    webSearchItemList = this.nullableListOfWebSearchItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
            }
        }
        reader.endObject()

        return if (mask0 == -2) {
            WebSearchItemList(
                webSearchItemList = webSearchItemList
            )
        } else {
            // The lookup runs at most once per adapter unless two threads race, in which case it
            // only repeats. The volatile field lets other threads see the cached constructor.
            val localConstructor: Constructor<WebSearchItemList> = this.constructorRef ?:
                WebSearchItemList::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(webSearchItemList, mask0, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<WebSearchItemList>? = null

    public override fun toJson(writer: JsonWriter, value_: WebSearchItemList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("webSearchItemList")
        this.nullableListOfWebSearchItemAdapter.toJson(writer, value_.webSearchItemList)
        writer.endObject()
    }
}
