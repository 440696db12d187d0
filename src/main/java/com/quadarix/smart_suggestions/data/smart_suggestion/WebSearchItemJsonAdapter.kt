/*
 * Converts WebSearchItem to and from JSON with keys suggestion, webSearchType, placementId and
 * titleShown. fromJson records which keys were seen. It uses the plain constructor when
 * webSearchType was present, and otherwise a reflective default-argument constructor cached in a
 * volatile field. titleShown is set afterwards because it is a mutable base-class property rather
 * than a constructor parameter. toJson writes all four keys.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import java.lang.reflect.Constructor

class WebSearchItemJsonAdapter(moshi: Moshi) : JsonAdapter<WebSearchItem>() {

    // Cached synthetic constructor that fills in default parameter values
    @Volatile
    private var constructorRef: Constructor<WebSearchItem>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "suggestion", "webSearchType", "placementId", "titleShown"
    )

    private val suggestionAdapter: JsonAdapter<WebSearchResult.Suggestion> =
        moshi.adapter(WebSearchResult.Suggestion::class.java, emptySet(), "suggestion")

    private val webSearchTypesAdapter: JsonAdapter<WebSearchTypes> =
        moshi.adapter(WebSearchTypes::class.java, emptySet(), "webSearchType")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "placementId")

    override fun toString(): String = "GeneratedJsonAdapter(WebSearchItem)"

    override fun fromJson(reader: JsonReader): WebSearchItem? {
        reader.beginObject()
        var suggestion: WebSearchResult.Suggestion? = null
        var webSearchType: WebSearchTypes? = null
        var placementId: String? = null
        var titleShown: String? = null
        var titleShownExists = false
        // Each set bit marks a parameter the constructor should default; -1 starts with every bit
        // set.
        var mask = -1 // parameter with default value

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> suggestion = suggestionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("suggestion", "suggestion", reader)

                1 -> {
                    webSearchType = webSearchTypesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("webSearchType", "webSearchType", reader)
                    // Clears bit 1, the webSearchType position, turning -1 into -3 (binary
                    // ...11111101).
                    mask = mask and 2.inv()
                }

                2 -> placementId = nullableStringAdapter.fromJson(reader)
                3 -> {
                    // Applied only through the flag below, so a missing key leaves the base
                    // default untouched while an explicit null is still applied.
                    titleShown = nullableStringAdapter.fromJson(reader)
                    titleShownExists = true
                }
            }
        }
        reader.endObject()

        // A mask of -3 means webSearchType was read, so the cast cannot fail and no default is
        // needed.
        val result: WebSearchItem = if (mask == -3) {
            WebSearchItem(
                suggestion = suggestion ?: throw Util.missingProperty("suggestion", "suggestion", reader),
                webSearchType = webSearchType as WebSearchTypes,
                placementId = placementId,
            )
        } else {
            // Reflects the constructor on first use only; concurrent callers may each look it up,
            // and whichever is stored last is reused.
            val localConstructor: Constructor<WebSearchItem> = this.constructorRef
                ?: WebSearchItem::class.java.getDeclaredConstructor(
                    WebSearchResult.Suggestion::class.java,
                    WebSearchTypes::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // With the mask still -1, the null webSearchType is replaced by ORDINARY_WEB_SEARCH;
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(
                suggestion ?: throw Util.missingProperty("suggestion", "suggestion", reader),
                webSearchType,
                placementId,
                mask,
                null
            )
        }

        if (titleShownExists) {
            result.titleShown = titleShown
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: WebSearchItem?) {
        // Throws on a null item instead of emitting JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("suggestion")
        suggestionAdapter.toJson(writer, value_.suggestion)
        writer.name("webSearchType")
        webSearchTypesAdapter.toJson(writer, value_.webSearchType)
        writer.name("placementId")
        nullableStringAdapter.toJson(writer, value_.placementId)
        writer.name("titleShown")
        // titleShown is written even though it is not a constructor argument, so it survives a
        // round trip through fromJson.
        nullableStringAdapter.toJson(writer, value_.titleShown)
        writer.endObject()
    }
}
