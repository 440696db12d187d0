/*
 * Converts CustomTextPosition to and from a JSON object with six integer keys. Five of them are
 * required: originalHeight, originalWidth, width, x and y. angle is the only one with a Kotlin
 * default. fromJson tracks whether angle was seen in bit 2 of mask0. If angle was seen, it calls
 * the ordinary constructor; if not, it reflectively calls the synthetic defaults constructor,
 * caching it in constructorRef. Unknown keys are skipped and explicit nulls are rejected. toJson
 * always writes every key in the same order as options.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomTextPositionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomTextPosition>() {
  /**
   * Option indices drive the when branches: originalHeight 0, originalWidth 1, angle 2, width 3, x
   * 4, y 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("originalHeight",
      "originalWidth", "angle", "width", "x", "y")

  /**
   * A single primitive Int adapter serves all six fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "originalHeight")

  /**
   * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CustomTextPosition>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CustomTextPosition").append(')') }

  override fun fromJson(reader: JsonReader): CustomTextPosition {
    var originalHeight: Int? = null
    var originalWidth: Int? = null
    // Placeholder only: when angle is absent, this 0 goes to the defaults constructor, whose mask
    // bit makes Kotlin use the declared default.
    var angle: Int? = 0
    var width: Int? = null
    var x: Int? = null
    var y: Int? = null
    // All bits set; bit 2 (value 4) matches angle's position as the third constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> originalHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalHeight",
            "originalHeight", reader)
        1 -> originalWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalWidth",
            "originalWidth", reader)
        2 -> {
          angle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle", reader)
          // -1 and 0xfffffffb gives 0xfffffffb, which clears bit 2 to record that angle was
          // supplied.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
        4 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        5 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
      }
    }
    reader.endObject()
    // Equality means angle was read, so the direct constructor call suffices.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CustomTextPosition(
          originalHeight = originalHeight ?: throw Util.missingProperty("originalHeight", "originalHeight",
              reader),
          originalWidth = originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
          angle = angle!!,
          width = width ?: throw Util.missingProperty("width", "width", reader),
          x = x ?: throw Util.missingProperty("x", "x", reader),
          y = y ?: throw Util.missingProperty("y", "y", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor (invokes the default values)
    val localConstructor: Constructor<CustomTextPosition> = this.constructorRef ?:
        CustomTextPosition::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the constructor's parameter order, then mask0 (still -1 here), then null
    // for the marker; required fields are checked before the call.
    return localConstructor.newInstance(
        originalHeight ?: throw Util.missingProperty("originalHeight", "originalHeight", reader),
        originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader),
        angle,
        width ?: throw Util.missingProperty("width", "width", reader),
        x ?: throw Util.missingProperty("x", "x", reader),
        y ?: throw Util.missingProperty("y", "y", reader),
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Throws on null instead of writing a JSON null; nullable use needs nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: CustomTextPosition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("originalHeight")
    intAdapter.toJson(writer, value.originalHeight)
    writer.name("originalWidth")
    intAdapter.toJson(writer, value.originalWidth)
    writer.name("angle")
    intAdapter.toJson(writer, value.angle)
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("x")
    intAdapter.toJson(writer, value.x)
    writer.name("y")
    intAdapter.toJson(writer, value.y)
    writer.endObject()
  }
}
