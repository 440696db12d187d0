/*
 * Converts DecayLogic to and from JSON objects with the keys type, duration and value. fromJson
 * tracks which keys appeared in a bitmask. If all three did, it calls the constructor directly;
 * otherwise it looks up and caches a reflective constructor that applies DecayLogic's defaults to
 * the absent ones. toJson always writes all three keys.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DecayLogicJsonAdapter(moshi: Moshi) : JsonAdapter<DecayLogic>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "duration", "value")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "durationInSec")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<DecayLogic>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(${"DecayLogic"})"

  public override fun fromJson(reader: JsonReader): DecayLogic {
    var type: String? = null
    var durationInSec: Long = 0L
    var value: Float = 0.0F
    // Each bit still set marks a property that was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with a JSON null throws for each of the three properties, since none of
          // them is nullable; only an absent key leads to a default.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          durationInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationInSec", "duration",
              reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          value = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0x7 means bits 0 to 2 were all cleared, so every key was present and type is non-null.
    if (mask0 == 0x7.inv()) {
      return DecayLogic(
          type = type as String,
          durationInSec = durationInSec,
          value = value,
      )
    }
    // Some properties were absent: use the synthetic constructor that fills in defaults
    val localConstructor: Constructor<DecayLogic> = this.constructorRef ?: DecayLogic::class.java
        .getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, Float::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // For example, JSON holding only duration 3600 clears bit 0x2, so mask0 is -3; bits 0x1 and
    // 0x4 stay set, and the constructor fills in type linear and value 0.0, giving durationInSec
    // 3600.
    return localConstructor.newInstance(
        type,
        durationInSec,
        value,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DecayLogic?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("duration")
    longAdapter.toJson(writer, value_.durationInSec)
    writer.name("value")
    floatAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
