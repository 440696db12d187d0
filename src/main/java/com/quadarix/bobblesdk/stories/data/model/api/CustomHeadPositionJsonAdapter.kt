/*
 * Converts CustomHeadPosition to and from a JSON object whose four integer keys are angle, height,
 * x and y, using Moshi. fromJson streams through the object, skips unknown keys and rejects
 * explicit nulls. height, x and y must be present, but angle may be left out. When angle is
 * missing, a bit in mask0 stays set, and the class's synthetic defaults constructor is called
 * reflectively so Kotlin applies the declared default. That constructor is cached in
 * constructorRef after the first lookup. toJson always writes all four keys in a fixed order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomHeadPositionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomHeadPosition>() {
  /**
   * selectName returns an index into this list, so the order here fixes which when branch in
   * fromJson handles each key: angle 0, height 1, x 2, y 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("angle", "height", "x", "y")

  /**
   * A single primitive Int adapter serves all four fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "angle")

  /**
   * Volatile makes a constructor cached by one thread visible to others; if two threads race, the
   * lookup simply happens twice.
   */
  @Volatile
  private var constructorRef: Constructor<CustomHeadPosition>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CustomHeadPosition").append(')') }

  override fun fromJson(reader: JsonReader): CustomHeadPosition {
    // Placeholder only: when angle is absent, this 0 goes to the defaults constructor, where the
    // set mask bit makes Kotlin use the declared default instead.
    var angle: Int? = 0
    // All bits set; bit 0 stands for angle, the first constructor parameter, and is cleared once
    // angle is read.
    var mask0 = -1
    var height: Int? = null
    var x: Int? = null
    var y: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          angle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle", reader)
          // -1 and 0xfffffffe gives 0xfffffffe, which clears bit 0 to record that angle was
          // supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
        2 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        3 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
      }
    }
    reader.endObject()
    // An exact match means angle was read, so no default is needed and the ordinary constructor is
    // used.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CustomHeadPosition(
          angle = angle!!,
          height = height ?: throw Util.missingProperty("height", "height", reader),
          x = x ?: throw Util.missingProperty("x", "x", reader),
          y = y ?: throw Util.missingProperty("y", "y", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor (invokes the default values)
    val localConstructor: Constructor<CustomHeadPosition> = this.constructorRef ?:
        CustomHeadPosition::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Reached only when angle was absent and mask0 is still -1; the required fields are still
    // checked before the reflective call.
    return localConstructor.newInstance(
        angle,
        height ?: throw Util.missingProperty("height", "height", reader),
        x ?: throw Util.missingProperty("x", "x", reader),
        y ?: throw Util.missingProperty("y", "y", reader),
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * The adapter does not accept null itself, so callers needing null must use the nullSafe
   * wrapper.
   */
  override fun toJson(writer: JsonWriter, value: CustomHeadPosition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("angle")
    intAdapter.toJson(writer, value.angle)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.name("x")
    intAdapter.toJson(writer, value.x)
    writer.name("y")
    intAdapter.toJson(writer, value.y)
    writer.endObject()
  }
}
