/*
 * Converts AdTrackers to and from a JSON object with click and impression keys. fromJson reads the
 * keys in any order and records in a bitmask which fields were supplied. It then calls the plain
 * constructor, or else Kotlin's synthetic defaults constructor found through cached reflection, so
 * a missing list becomes empty. toJson always writes both keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

class AdTrackersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdTrackers>() {
  /**
   * The indexes match the when branches in fromJson: 0 is click, 1 is impression, and -1 is any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("click", "impression")

  /**
   * One List<Tracker> adapter serves both keys.
   */
  private val listOfTrackerAdapter: JsonAdapter<List<Tracker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java),
      emptySet(), "click")

  @Volatile
  private var constructorRef: Constructor<AdTrackers>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AdTrackers").append(')') }

  override fun fromJson(reader: JsonReader): AdTrackers {
    var click: List<Tracker>? = null
    var impression: List<Tracker>? = null
    // Bit 0 stands for click and bit 1 for impression. A bit still set tells the synthetic
    // constructor to use that parameter's default, so the mask starts with every bit set.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected with a JsonDataException rather than replaced by the
          // default.
          click = listOfTrackerAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("click", "click", reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          impression = listOfTrackerAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("impression", "impression", reader)
          mask = mask and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
    }
  }
    reader.endObject()
    // This matches only when both bits were cleared, so both lists were read and the !! below
    // cannot fail. Example: with only click present, -1 and ~1 gives 0xfffffffe, which takes the
    // reflective branch, so impression becomes emptyList().
    if (mask == 0xfffffffc.toInt()) {
      return AdTrackers(click!!, impression!!)
    } else {
      // The constructor lookup is cached after first use, though concurrent first calls may each
      // perform it.
      val localConstructor: Constructor<AdTrackers> = this.constructorRef ?: AdTrackers::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(click, impression, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AdTrackers?) {
    value_?.let {
      writer.beginObject()
      writer.name("click")
      listOfTrackerAdapter.toJson(writer, value_.click)
      writer.name("impression")
      listOfTrackerAdapter.toJson(writer, value_.impression)
      writer.endObject()
    } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }
}
