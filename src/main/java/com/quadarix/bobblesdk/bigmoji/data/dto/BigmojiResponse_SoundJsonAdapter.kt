/*
 * Reads and writes BigmojiResponse.Sound as a JSON object with the keys emojis, enlargeAudioURL
 * and sendAudioURL, handing each value to an adapter obtained from the Moshi instance at
 * construction. fromJson collects values into local nullables while scanning keys in any order,
 * then builds the Sound once the object closes. toJson writes all three keys in a fixed order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BigmojiResponse_SoundJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BigmojiResponse.Sound>() {
  /**
   * selectName returns the position of a matched key in this list, so this order must match the
   * branch numbers in fromJson; for example, sendAudioURL gives 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emojis", "enlargeAudioURL",
      "sendAudioURL")

  private val emojisAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "emojis")

  /**
   * This one String adapter serves both URL fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "enlargeAudioURL")

  public override fun fromJson(reader: JsonReader): BigmojiResponse.Sound {
    var emojis: List<String>? = null
    var enlargeAudioURL: String? = null
    var sendAudioURL: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check follows. A missing key leaves its field null, and a repeated key keeps its
        // last value.
        0 -> emojis = emojisAdapter.fromJson(reader)
        1 -> enlargeAudioURL = stringAdapter.fromJson(reader)
        2 -> sendAudioURL = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BigmojiResponse.Sound(
        emojis = emojis,
        enlargeAudioURL = enlargeAudioURL,
        sendAudioURL = sendAudioURL
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BigmojiResponse.Sound?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emojis")
    emojisAdapter.toJson(writer, value_.emojis)
    writer.name("enlargeAudioURL")
    stringAdapter.toJson(writer, value_.enlargeAudioURL)
    writer.name("sendAudioURL")
    stringAdapter.toJson(writer, value_.sendAudioURL)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BigmojiResponse.Sound").append(')') }
}
