/*
 * Converts GenericContentDTO.Cta to and from a JSON object through Moshi, using one child adapter
 * per value type, each fetched once when the adapter is built. fromJson reads keys in any order
 * into locals, skips unknown ones, and then builds the Cta directly. deeplink and text are
 * required, while the two colours and clickTrackers may be absent or null. toJson writes all five
 * properties in table order.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink

@Suppress("DEPRECATION")
internal class GenericContentDTO_CtaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenericContentDTO.Cta>() {
    /**
     * Each name's position here is the branch number in fromJson's when, so the two must be kept
     * in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundColor",
        "clickTrackers", "deeplink", "text", "textColor")

    /**
     * Shared by backgroundColor and textColor, both nullable ThemeBasedColor values.
     */
    private val nullableThemeBasedColorAdapter: JsonAdapter<ThemeBasedColor?> =
        moshi.adapter(ThemeBasedColor::class.java, emptySet(), "backgroundColor")

    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java),
        emptySet(), "clickTrackers")

    /**
     * Unlike assetDeeplink in the DTO adapter, this Deeplink-qualified adapter is typed non-null.
     * A JSON null for deeplink is therefore reported through unexpectedNull.
     */
    private val stringAtDeeplinkAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(Deeplink(source = "generic")), "deeplink")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    /**
     * Capacity 43 equals the length of GeneratedJsonAdapter(GenericContentDTO.Cta).
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GenericContentDTO.Cta").append(')') }

    /**
     * There is no mask here, because every property is passed explicitly. An absent nullable key
     * becomes null, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): GenericContentDTO.Cta {
        var backgroundColor: ThemeBasedColor? = null
        var clickTrackers: List<Tracker>? = null
        var deeplink: String? = null
        var text: String? = null
        var textColor: ThemeBasedColor? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    backgroundColor = nullableThemeBasedColorAdapter.fromJson(reader)
                }
                1 -> {
                    clickTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                }
                2 -> deeplink = stringAtDeeplinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deeplink", "deeplink", reader)
                3 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                4 -> {
                    textColor = nullableThemeBasedColorAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing deeplink or text throws a JsonDataException naming the property. deeplink is
        // checked before text.
        return GenericContentDTO.Cta(
            backgroundColor = backgroundColor,
            clickTrackers = clickTrackers,
            deeplink = deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            textColor = textColor
        )
    }

    /**
     * Nulls for the optional fields are passed on to the child adapters. The writer's
     * serializeNulls setting decides whether they are emitted.
     */
    override fun toJson(writer: JsonWriter, value: GenericContentDTO.Cta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundColor")
        nullableThemeBasedColorAdapter.toJson(writer, value.backgroundColor)
        writer.name("clickTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.clickTrackers)
        writer.name("deeplink")
        stringAtDeeplinkAdapter.toJson(writer, value.deeplink)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("textColor")
        nullableThemeBasedColorAdapter.toJson(writer, value.textColor)
        writer.endObject()
    }
}
