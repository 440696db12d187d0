/*
 * Converts AutoDownloadLanguage to and from JSON with Moshi. fromJson records in a bit mask which
 * defaulted parameters were seen. If all of them were present, it calls the constructor directly.
 * Otherwise it calls the Kotlin default-argument constructor, found once by reflection and cached,
 * so absent keys take their declared defaults.
 */
package com.lorlemex.keyboard.languages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AutoDownloadLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<AutoDownloadLanguage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("languageId")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "languageId")

  @Volatile private var constructorRef: Constructor<AutoDownloadLanguage>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AutoDownloadLanguage").append(')') }

  override fun fromJson(reader: JsonReader): AutoDownloadLanguage {
    var languageId: Long? = null
    // A set bit marks a parameter still to be defaulted, so every bit starts as 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          languageId = nullableLongAdapter.fromJson(reader)
          // Bit 0 is cleared even when the value is null, so an explicit null is kept rather than
          // replaced by the default.
          mask0 = mask0 and 0x0000_0001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so languageId was present. For example, {} leaves the
    // mask at -1 and takes the reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      AutoDownloadLanguage(
          languageId = languageId
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AutoDownloadLanguage> = this.constructorRef ?: AutoDownloadLanguage::class.java.getDeclaredConstructor(Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and the mask tells that constructor which
      // arguments to default.
      localConstructor.newInstance(
      languageId,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AutoDownloadLanguage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("languageId")
    nullableLongAdapter.toJson(writer, value_.languageId)
    writer.endObject()
  }
}
