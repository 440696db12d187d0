/*
 * Converts ApiEmoji objects to and from JSON with Moshi. fromJson reads the emoji string and the
 * images list and tracks in a bit mask whether images appeared. It then calls the plain
 * constructor, or a reflective defaults constructor that is cached in constructorRef. toJson
 * writes both keys.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiEmojiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiEmoji>() {
  /**
   * Index 0 is emoji and index 1 is images, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emoji", "images")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "emoji")

  private val listOfApiEmojiImageAdapter: JsonAdapter<List<BaseUpdateData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BaseUpdateData::class.java),
      setOf(), "images")

  @Volatile
  private var constructorRef: Constructor<ApiEmoji>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ApiEmoji)"

  override fun fromJson(reader: JsonReader): ApiEmoji {
    var emoji: String? = null
    var images: List<BaseUpdateData>? = null
    // A cleared bit marks a property with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // emoji has no mask bit. A null value throws immediately, and a missing key is caught
        // after the loop by Util.missingProperty on either path.
        0 -> emoji = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("emoji", "emoji", reader)
        1 -> {
          // images rejects an explicit null, so only an absent key lets the default apply.
          images = listOfApiEmojiImageAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("images", "images", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // (1 shl 1).inv() is -3, which is -1 with only bit 1 cleared. That is the value mask0 holds
    // once images has been read.
    if (mask0 == (1 shl 1).inv()) {
      // All properties with default values were present, call the constructor directly.
      return ApiEmoji(
          emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
          images = images as List<BaseUpdateData>
      )
    } else {
      // Use the synthetic defaults constructor so missing properties get their defaults.
      val localConstructor: Constructor<ApiEmoji> = this.constructorRef
          ?: ApiEmoji::class.java.getDeclaredConstructor(String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Here mask0 still has bit 1 set (-1), which tells the constructor to use the default for
      // images and ignore the null passed for it. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
          images,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ApiEmoji?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji")
    stringAdapter.toJson(writer, value.emoji)
    writer.name("images")
    listOfApiEmojiImageAdapter.toJson(writer, value.images)
    writer.endObject()
  }
}
