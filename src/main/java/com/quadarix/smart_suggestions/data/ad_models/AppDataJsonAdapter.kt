/*
 * Converts AppData to and from a JSON object with clickURL, actionType, deeplink and trackers
 * keys. Every value is nullable, so a JSON null is stored as null rather than rejected. fromJson
 * tracks only deeplink and trackers in its bitmask, since only those have defaults, and uses the
 * mask to choose the direct or the reflective constructor. toJson writes every key in a fixed
 * order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("clickURL", "actionType",
      "deeplink", "trackers")

  /**
   * This adapter is shared by clickURL, actionType and deeplink.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "clickURL")

  private val nullableTrackersAdapter: JsonAdapter<Trackers?> = moshi.adapter(Trackers::class.java,
      emptySet(), "trackers")

  @Volatile
  private var constructorRef: Constructor<AppData>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AppData").append(')') }

  override fun fromJson(reader: JsonReader): AppData {
    var clickURL: String? = null
    var actionType: String? = null
    var deeplink: String? = null
    var trackers: Trackers? = null
    // Bit 2 marks deeplink and bit 3 marks trackers as still missing. Bits 0 and 1 are never
    // cleared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          clickURL = nullableStringAdapter.fromJson(reader)
          // clickURL has no default, so ANDing with -1 leaves the mask unchanged, and an absent
          // clickURL simply stays null.
          mask = mask and 0.inv()
        }
        1 -> {
          actionType = nullableStringAdapter.fromJson(reader)
          mask = mask and 0.inv()
        }
        2 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          trackers = nullableTrackersAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
    }
  }
    reader.endObject()
    // Seeing both defaultable keys leaves only bits 2 and 3 clear. Example: a body without
    // trackers leaves the mask at 0xfffffffb, so the synthetic constructor runs and trackers takes
    // its default of null.
    if (mask == 0xfffffff3.toInt()) {
      return AppData(clickURL, actionType, deeplink, trackers)
    } else {
      // The parameter types must follow the primary constructor's order, then the Int mask and the
      // marker. Reordering or adding AppData properties requires changing this list.
      val localConstructor: Constructor<AppData> = this.constructorRef ?: AppData::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Trackers::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(clickURL, actionType, deeplink, trackers, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppData?) {
    value_?.let {
      writer.beginObject()
      writer.name("clickURL")
      nullableStringAdapter.toJson(writer, value_.clickURL)
      writer.name("actionType")
      nullableStringAdapter.toJson(writer, value_.actionType)
      writer.name("deeplink")
      nullableStringAdapter.toJson(writer, value_.deeplink)
      writer.name("trackers")
      nullableTrackersAdapter.toJson(writer, value_.trackers)
      writer.endObject()
    } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }
}
