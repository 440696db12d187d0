/*
 * Converts GifWebpExportSettings to and from a JSON object, passing each value to a Moshi adapter
 * fetched once per instance. Reading records which keys appeared in a bit mask. If all three
 * appeared, it calls the primary constructor; otherwise it calls the Kotlin default-arguments
 * constructor through reflection, so missing keys take the data class defaults. Writing always
 * emits all three keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GifWebpExportSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GifWebpExportSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("compressionLevel", "qualityLevel",
      "timeout")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "compressionLevel")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "qualityLevel")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timeout")

  /**
   * Caches the default-arguments constructor; volatile so other threads see it, and a concurrent
   * first lookup only repeats the reflection.
   */
  @Volatile
  private var constructorRef: Constructor<GifWebpExportSettings>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GifWebpExportSettings").append(')') }

  override fun fromJson(reader: JsonReader): GifWebpExportSettings {
    // These starting values are placeholders: each is either overwritten from JSON or ignored
    // because its mask bit tells the constructor to use the default.
    var compressionLevel: Int? = 0
    var qualityLevel: Float? = 0f
    var timeout: Long? = null
    // Starts with all bits set; reading a key clears bit 0, 1 or 2, and any bit still set means
    // "use the default".
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped, so extra fields in the input are tolerated.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          compressionLevel = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("compressionLevel", "compressionLevel",
                    reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          qualityLevel = floatAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("qualityLevel", "qualityLevel",
                    reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null is accepted here and still clears the bit, leaving timeout null.
          timeout = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all clear, so every key was present; input holding only
    // compressionLevel leaves 0xfffffffe, so qualityLevel becomes 5f and timeout null.
    return if (mask0 == 0xfffffff8.toInt()) {
      GifWebpExportSettings(
        compressionLevel = compressionLevel!!,
        qualityLevel = qualityLevel!!,
        timeout = timeout
      )
    } else {
      val localConstructor: Constructor<GifWebpExportSettings> = this.constructorRef ?:
          GifWebpExportSettings::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          compressionLevel,
          qualityLevel,
          timeout,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GifWebpExportSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("compressionLevel")
    intAdapter.toJson(writer, value_.compressionLevel)
    writer.name("qualityLevel")
    floatAdapter.toJson(writer, value_.qualityLevel)
    writer.name("timeout")
    nullableLongAdapter.toJson(writer, value_.timeout)
    writer.endObject()
  }
}
