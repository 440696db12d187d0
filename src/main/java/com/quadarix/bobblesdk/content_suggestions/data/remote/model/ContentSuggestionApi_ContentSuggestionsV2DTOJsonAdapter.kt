/*
 * Reads and writes ContentSuggestionsV2DTO. fromJson walks the JSON object once and finds each
 * key's position in options. It hands the value to one of the per-field adapters created from
 * Moshi in the constructor. Values are held in locals and the DTO is built after endObject.
 * contents is the only required field: both an explicit null and a missing key throw, while the
 * other four fields stay null when absent. toJson writes all five keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@Suppress("LocalVariableName")
internal class ContentSuggestionApi_ContentSuggestionsV2DTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentSuggestionApi.ContentSuggestionsV2DTO>() {

  /**
   * Position order must match the when branches in fromJson, 0 to 4: accessories, contents,
   * expressions, wigs, nextToken.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("accessories", "contents", "expressions", "wigs", "nextToken")

  /**
   * Typed nullable, so a JSON null for accessories is stored as null and is not an error.
   */
  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(),
      "accessories")

  /**
   * Typed non-null; a JSON null is instead caught by the explicit check in fromJson.
   */
  private val listOfContentTypeAdapter: JsonAdapter<List<ContentType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentType::class.java),
      emptySet(), "contents")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nextToken")

  /**
   * Example: {"contents":[],"foo":1} skips foo and returns empty contents with the other fields
   * null, since V2 has no emptiness check.
   */
  override fun fromJson(reader: JsonReader): ContentSuggestionApi.ContentSuggestionsV2DTO {
    var accessories: List<Accessory>? = null
    var contents: List<ContentType>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var nextToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessories = nullableListOfAccessoryAdapter.fromJson(reader)
        // An explicit "contents": null fails here with unexpectedNull.
        1 -> contents = listOfContentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contents", "contents", reader)
        2 -> expressions = nullableListOfExpressionAdapter.fromJson(reader)
        3 -> wigs = nullableListOfWigAdapter.fromJson(reader)
        4 -> nextToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Name and value are both skipped so the reader moves past the unknown pair and the next
          // selectName lands on a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If contents never appeared, missingProperty throws before the constructor runs.
    return ContentSuggestionApi.ContentSuggestionsV2DTO(
        accessories = accessories,
        contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
        expressions = expressions,
        wigs = wigs,
        nextToken = nextToken
    )
  }

  /**
   * The adapter rejects a null DTO; nullable writes need nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ContentSuggestionApi.ContentSuggestionsV2DTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each key is written even when its value is null. Moshi's JsonWriter leaves out such keys
    // unless serializeNulls is on.
    writer.beginObject()
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("contents")
    listOfContentTypeAdapter.toJson(writer, value_.contents)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value_.nextToken)
    writer.endObject()
  }

  /**
   * The capacity of 66 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(66) {
    append("GeneratedJsonAdapter(").append("ContentSuggestionApi.ContentSuggestionsV2DTO").append(')')
  }
}
