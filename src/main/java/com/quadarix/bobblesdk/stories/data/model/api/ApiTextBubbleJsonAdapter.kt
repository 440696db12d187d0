/*
 * Maps a JSON text bubble object to ApiTextBubble and back, where customTextDetails is required
 * and id and text are optional. fromJson accepts keys in any order by their index in options, lets
 * a repeated key overwrite the earlier value and discards unknown keys. toJson always emits the
 * three keys in declaration order and refuses a null bubble.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiTextBubbleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiTextBubble>() {
  private val options: JsonReader.Options = JsonReader.Options.of("customTextDetails", "id",
      "text")

  private val customTextDetailsAdapter: JsonAdapter<CustomTextDetails> =
      moshi.adapter(CustomTextDetails::class.java, emptySet(), "customTextDetails")

  /**
   * The boxed Integer class is requested so that a JSON null gives a null id instead of failing as
   * a primitive int adapter would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * 35 = 21 prefix characters + 13 for ApiTextBubble + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ApiTextBubble").append(')') }

  public override fun fromJson(reader: JsonReader): ApiTextBubble {
    var customTextDetails: CustomTextDetails? = null
    var id: Int? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // "customTextDetails": null throws unexpectedNull here; an absent key throws
          // missingProperty only after endObject.
          customTextDetails = customTextDetailsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("customTextDetails", "customTextDetails", reader)
        }
        1 -> id = nullableIntAdapter.fromJson(reader)
        2 -> text = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiTextBubble(
        customTextDetails = customTextDetails ?: throw
            Util.missingProperty("customTextDetails", "customTextDetails", reader),
        id = id,
        text = text
    )
  }

  public override fun toJson(writer: JsonWriter, value: ApiTextBubble?) {
    // To write a null bubble as JSON null, callers wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customTextDetails")
    customTextDetailsAdapter.toJson(writer, value.customTextDetails)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
