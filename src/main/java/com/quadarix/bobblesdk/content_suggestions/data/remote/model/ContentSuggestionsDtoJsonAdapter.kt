/*
 * Converts between a JSON object and ContentSuggestionsDto using one Moshi adapter per field, each
 * built once in the constructor. fromJson keeps the last value seen for each known key, skips
 * unknown keys and requires contents, and toJson writes the five fields in a fixed order.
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

class ContentSuggestionsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentSuggestionsDto>() {
  /**
   * selectName returns a name's position in this list, so the order must match branches 0 to 4 in
   * fromJson; for example, "wigs" is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessories", "contents", "expressions", "wigs",
      "nextToken")

  private val accessoriesAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(),
      "accessories")

  private val contentsAdapter: JsonAdapter<List<ContentType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentType::class.java),
      emptySet(), "contents")

  private val expressionsAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val wigsAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(), "wigs")

  private val nextTokenAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nextToken")

  override fun fromJson(reader: JsonReader): ContentSuggestionsDto {
    var accessories: List<Accessory>? = null
    var contents: List<ContentType>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var nextToken: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessories = accessoriesAdapter.fromJson(reader)
        // An explicit JSON null for contents fails here with unexpectedNull, whereas a missing
        // contents key fails later with missingProperty.
        1 -> contents = contentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contents", "contents", reader)

        2 -> expressions = expressionsAdapter.fromJson(reader)
        3 -> wigs = wigsAdapter.fromJson(reader)
        4 -> nextToken = nextTokenAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value drops an unknown field entirely, so extra fields
          // in the input do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return ContentSuggestionsDto(
      accessories = accessories,
      contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
      expressions = expressions,
      wigs = wigs,
      nextToken = nextToken,
    )
  }

  override fun toJson(writer: JsonWriter, value: ContentSuggestionsDto?) {
    if (value == null) {
      // A null value is rejected here; callers that need null support must wrap the adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its value is null; whether those nulls appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("accessories")
    accessoriesAdapter.toJson(writer, value.accessories)
    writer.name("contents")
    contentsAdapter.toJson(writer, value.contents)
    writer.name("expressions")
    expressionsAdapter.toJson(writer, value.expressions)
    writer.name("wigs")
    wigsAdapter.toJson(writer, value.wigs)
    writer.name("nextToken")
    nextTokenAdapter.toJson(writer, value.nextToken)
    writer.endObject()
  }

  /**
   * 43 is the exact length of the result: GeneratedJsonAdapter has 20 characters and
   * ContentSuggestionsDto has 21, plus two parentheses.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter").append('(').append("ContentSuggestionsDto").append(')') }
}
