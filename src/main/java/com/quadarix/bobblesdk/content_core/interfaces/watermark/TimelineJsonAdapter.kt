/*
 * Converts a Timeline to and from a JSON object with nine float keys: height, left, opacity,
 * origin_x, origin_y, rotation, time, top and width. fromJson reads the keys in any order into
 * local nullable variables and skips any key it doesn't know. It builds the Timeline only after
 * the closing brace, so a null value or a missing key throws before any object exists. toJson
 * writes the same nine keys in a fixed order, and all values go through one shared float adapter.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimelineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Timeline>() {
  /**
   * The index of each name here is the case number that selectName returns in fromJson: height is
   * 0 and width is 8. Reordering these names without renumbering the when branches would send
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("height", "left", "opacity",
      "origin_x", "origin_y", "rotation", "time", "top", "width")

  /**
   * All nine properties share this one adapter; the "height" argument only labels the property for
   * which Moshi first looked it up.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "height")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Timeline").append(')')
  }

  override fun fromJson(reader: JsonReader): Timeline {
    var height: Float? = null
    var left: Float? = null
    var opacity: Float? = null
    var originX: Float? = null
    var originY: Float? = null
    var rotation: Float? = null
    var time: Float? = null
    var top: Float? = null
    var width: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next key against options, so "origin_x" gives 3 and fills originX.
      // A key that appears twice is read twice, and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          height = floatAdapter.fromJson(reader)
          // An explicit null for a non-null property is rejected here with an error naming both
          // the Kotlin property and the JSON key.
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
        }
        1 -> {
          left = floatAdapter.fromJson(reader)
          if (left == null) {
            throw Util.unexpectedNull("left", "left", reader)
          }
        }
        2 -> {
          opacity = floatAdapter.fromJson(reader)
          if (opacity == null) {
            throw Util.unexpectedNull("opacity", "opacity", reader)
          }
        }
        3 -> {
          originX = floatAdapter.fromJson(reader)
          if (originX == null) {
            throw Util.unexpectedNull("origin_x", "origin_x", reader)
          }
        }
        4 -> {
          originY = floatAdapter.fromJson(reader)
          if (originY == null) {
            throw Util.unexpectedNull("origin_y", "origin_y", reader)
          }
        }
        5 -> {
          rotation = floatAdapter.fromJson(reader)
          if (rotation == null) {
            throw Util.unexpectedNull("rotation", "rotation", reader)
          }
        }
        6 -> {
          time = floatAdapter.fromJson(reader)
          if (time == null) {
            throw Util.unexpectedNull("time", "time", reader)
          }
        }
        7 -> {
          top = floatAdapter.fromJson(reader)
          if (top == null) {
            throw Util.unexpectedNull("top", "top", reader)
          }
        }
        8 -> {
          width = floatAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
        }
        -1 -> {
          // An unknown key such as "scale" gives -1; both its name and its whole value, even a
          // nested object, are consumed so the loop resumes at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property is required: if a key never appeared, its variable is still null and the
    // elvis throws missingProperty for the first absent one, in argument order.
    return Timeline(
        height = height ?: throw Util.missingProperty("height", "height", reader),
        left = left ?: throw Util.missingProperty("left", "left", reader),
        opacity = opacity ?: throw Util.missingProperty("opacity", "opacity", reader),
        origin_x = originX ?: throw Util.missingProperty("origin_x", "origin_x", reader),
        origin_y = originY ?: throw Util.missingProperty("origin_y", "origin_y", reader),
        rotation = rotation ?: throw Util.missingProperty("rotation", "rotation", reader),
        time = time ?: throw Util.missingProperty("time", "time", reader),
        top = top ?: throw Util.missingProperty("top", "top", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Timeline?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written with no null checks, because Timeline's fields are read here as
    // non-null floats.
    writer.beginObject()
    writer.name("height")
    floatAdapter.toJson(writer, value_.height)
    writer.name("left")
    floatAdapter.toJson(writer, value_.left)
    writer.name("opacity")
    floatAdapter.toJson(writer, value_.opacity)
    writer.name("origin_x")
    floatAdapter.toJson(writer, value_.origin_x)
    writer.name("origin_y")
    floatAdapter.toJson(writer, value_.origin_y)
    writer.name("rotation")
    floatAdapter.toJson(writer, value_.rotation)
    writer.name("time")
    floatAdapter.toJson(writer, value_.time)
    writer.name("top")
    floatAdapter.toJson(writer, value_.top)
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.endObject()
  }
}
