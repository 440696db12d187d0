/*
 * Reads and writes PreferenceProperties as a JSON object with the keys score, originalTimestamp
 * and lastEditedTimestamp, using Moshi. fromJson matches keys by index against options, requires
 * score, and records in a bit mask which timestamps were absent so that their Kotlin defaults
 * apply. toJson always writes all three fields.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket.PreferenceProperties
import java.lang.reflect.Constructor

public class UserPreferenceBucket_PreferencePropertiesJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceProperties>() {
  /**
   * Caches the reflective constructor once it is first needed. Volatile lets other threads see it
   * once it is set.
   */
  @Volatile
  private var constructorRef: Constructor<PreferenceProperties>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("score", "originalTimestamp",
      "lastEditedTimestamp")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "score")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "originalTimestamp")

  public override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("UserPreferenceBucket.PreferenceProperties").append(')') }

  public override fun fromJson(reader: JsonReader): PreferenceProperties {
    var score: Float? = null
    var originalTimestamp: Long = 0L
    var lastEditedTimestamp: Long = 0L
    // Set bits mark the parameters that were absent and keep their default values
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any known key throws instead of falling back to a default.
        0 -> score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        1 -> {
          originalTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "originalTimestamp", "originalTimestamp", reader)
          // Clearing bit 1 marks originalTimestamp as present. Bit 2 below does the same for
          // lastEditedTimestamp.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          lastEditedTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "lastEditedTimestamp", "lastEditedTimestamp", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means bits 1 and 2 were both cleared. Both timestamps were read, so the plain
    // constructor can be used.
    if (mask0 == 0xfffffff9.toInt()) {
      return PreferenceProperties(
          score = score ?: throw Util.missingProperty("score", "score", reader),
          originalTimestamp = originalTimestamp,
          lastEditedTimestamp = lastEditedTimestamp
      )
    }
    // If either timestamp is missing, the code uses the constructor that takes the mask and a
    // marker. A set bit makes that parameter take its default, so a missing lastEditedTimestamp
    // becomes the current time.
    val localConstructor: Constructor<PreferenceProperties> = this.constructorRef
        ?: PreferenceProperties::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        score ?: throw Util.missingProperty("score", "score", reader),
        originalTimestamp,
        lastEditedTimestamp,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PreferenceProperties?) {
    // Null values are refused here. Writing them needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("score")
    floatAdapter.toJson(writer, value_.score)
    writer.name("originalTimestamp")
    longAdapter.toJson(writer, value_.originalTimestamp)
    writer.name("lastEditedTimestamp")
    longAdapter.toJson(writer, value_.lastEditedTimestamp)
    writer.endObject()
  }
}
