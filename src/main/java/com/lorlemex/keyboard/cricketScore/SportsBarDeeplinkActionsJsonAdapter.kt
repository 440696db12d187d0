/*
 * Reads and writes SportsBarDeeplinkActions as JSON with Moshi. fromJson matches each key against
 * a fixed options list and decodes strings and tracker lists with two delegate adapters. For each
 * property it sees, it clears one bit of a mask, and it skips unknown keys. When all seven keys
 * appeared, it calls the constructor directly. Otherwise it passes the mask to the Kotlin defaults
 * constructor so that absent properties take their declared defaults. toJson writes the seven
 * properties in declaration order through the same delegates.
 */
package com.lorlemex.keyboard.cricketScore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

class SportsBarDeeplinkActionsJsonAdapter(moshi: Moshi) : JsonAdapter<SportsBarDeeplinkActions>() {

    /**
     * The option indexes 0 to 6 must stay in step with the when branches and mask bits in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "deeplink", "clickTrackers", "impressionTrackers", "url", "title", "subtitle")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built once from the List<Tracker> type and used for both clickTrackers and
     * impressionTrackers.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Tracker::class.java),
            emptySet(), "clickTrackers")

    @Volatile
    private var constructorRef: Constructor<SportsBarDeeplinkActions>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SportsBarDeeplinkActions" + ')'.toString()
    }

    override fun fromJson(reader: JsonReader): SportsBarDeeplinkActions {
        var id: String? = null
        var deeplink: String? = null
        var clickTrackers: List<Tracker>? = null
        var impressionTrackers: List<Tracker>? = null
        var url: String? = null
        var title: String? = null
        var subtitle: String? = null
        // Starts with all bits set, and each property read clears its own bit. For example,
        // reading only id and url clears 0x1 and 0x10, which leaves 0xffffffee.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    clickTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 means the low seven bits are all cleared, so every key was present, even if
        // its value was null.
        if (mask == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SportsBarDeeplinkActions(id, deeplink, clickTrackers, impressionTrackers, url, title, subtitle)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SportsBarDeeplinkActions> = this.constructorRef ?:
            SportsBarDeeplinkActions::class.java.getDeclaredConstructor(String::class.java, String::class.java, List::class.java, List::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bits still set tell the defaults constructor which parameters take their defaults,
            // and the trailing null fills the marker parameter.
            return localConstructor.newInstance(id, deeplink, clickTrackers, impressionTrackers, url, title, subtitle, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SportsBarDeeplinkActions?) {
        // This adapter does not accept a null value itself; nullSafe() must wrap it to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.name("clickTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value_.clickTrackers)
        writer.name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.endObject()
    }
}
