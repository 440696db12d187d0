/*
 * Converts Trackers to and from a JSON object with click and impression arrays, both handled by
 * one shared List<Tracker> adapter from Moshi. fromJson marks each key it reads in a bitmask. When
 * both keys appear it calls the constructor directly; otherwise it uses a cached reflective
 * constructor that gives each missing list its default.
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

class TrackersJsonAdapter(moshi: Moshi) : JsonAdapter<Trackers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("click", "impression")

  private val listOfTrackerAdapter: JsonAdapter<List<Tracker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(),
      "click")

  @Volatile
  private var constructorRef: Constructor<Trackers>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Trackers").append(')')
      }

  override fun fromJson(reader: JsonReader): Trackers {
    // Bit 0 tracks click and bit 1 tracks impression, and reading a key clears its bit.
    var mask0 = -1
    var click: List<Tracker>? = null
    var impression: List<Tracker>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          click = listOfTrackerAdapter.fromJson(reader)
          // A key that is present with a null value throws instead of falling back to the default
          // list; only an absent key gets the default.
          if (click == null) {
            throw Util.unexpectedNull("click", "click", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          impression = listOfTrackerAdapter.fromJson(reader)
          if (impression == null) {
            throw Util.unexpectedNull("impression", "impression", reader)
          }
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. If only click was sent, the mask is 0xfffffffd, so
    // impression is left to its default.
    if (mask0 == 0xfffffffc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return Trackers(
        click = click as List<Tracker>,
        impression = impression as List<Tracker>
      )
    } else {
      // Looked up once and cached in constructorRef. The int mask and the trailing null marker
      // select the constructor that honours defaults.
      val localConstructor: Constructor<Trackers> = this.constructorRef ?:
          Trackers::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
      click,
      impression,
      mask0,
      null
	    )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Trackers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, even when a list is empty.
    writer.beginObject()
    writer.name("click")
    listOfTrackerAdapter.toJson(writer, value_.click)
    writer.name("impression")
    listOfTrackerAdapter.toJson(writer, value_.impression)
    writer.endObject()
  }
}
