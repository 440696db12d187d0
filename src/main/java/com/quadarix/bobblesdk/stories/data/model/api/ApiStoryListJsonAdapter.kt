/*
 * Converts between the JSON object for a page of stories and ApiStoryList, using one delegate
 * adapter per property, each built from the Moshi instance at construction. fromJson walks the
 * object once and matches each key by its index in options. A repeated key overwrites the earlier
 * value, and unknown keys are discarded along with their values. Only stories is required. toJson
 * writes all six keys in a fixed order and rejects a null list.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

public class ApiStoryListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiStoryList>() {
  /**
   * Each name's position here is the index that fromJson switches on, so reordering or inserting a
   * name must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stories", "characters",
      "accessories", "expressions", "wigs", "nextToken")

  private val listOfApiStoryAdapter: JsonAdapter<List<ApiStory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiStory::class.java), emptySet(),
      "stories")

  /**
   * This adapter, the other three list adapters and the string adapter all let a JSON null or an
   * absent key leave the property null.
   */
  private val nullableListOfApiMascotHeadStoryAdapter:
      JsonAdapter<List<ApiMascotHeadStory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java),
      emptySet(), "characters")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(),
      "accessories")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nextToken")

  /**
   * The capacity of 34 is the exact result length: 21 characters of prefix, 12 for ApiStoryList
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ApiStoryList").append(')') }

  public override fun fromJson(reader: JsonReader): ApiStoryList {
    var stories: List<ApiStory>? = null
    var characters: List<ApiMascotHeadStory>? = null
    var accessories: List<Accessory>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var nextToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit "stories": null fails here at once, with the property name and reader
          // path.
          stories = listOfApiStoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stories",
              "stories", reader)
        }
        1 -> characters = nullableListOfApiMascotHeadStoryAdapter.fromJson(reader)
        2 -> accessories = nullableListOfAccessoryAdapter.fromJson(reader)
        3 -> expressions = nullableListOfExpressionAdapter.fromJson(reader)
        4 -> wigs = nullableListOfWigAdapter.fromJson(reader)
        5 -> nextToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // selectName returns -1 for a name not in options, and both the name and its whole value
          // are consumed, so extra fields in a response do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing stories key is only detected here, after endObject; for example, {"nextToken":"x"}
    // throws missingProperty even though every other field is optional.
    return ApiStoryList(
        stories = stories ?: throw Util.missingProperty("stories", "stories", reader),
        characters = characters,
        accessories = accessories,
        expressions = expressions,
        wigs = wigs,
        nextToken = nextToken
    )
  }

  public override fun toJson(writer: JsonWriter, value: ApiStoryList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stories")
    listOfApiStoryAdapter.toJson(writer, value.stories)
    // Null properties are still named, but Moshi's writer drops the name-and-null pair unless
    // serializeNulls is enabled.
    writer.name("characters")
    nullableListOfApiMascotHeadStoryAdapter.toJson(writer, value.characters)
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value.accessories)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value.expressions)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value.wigs)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value.nextToken)
    writer.endObject()
  }
}
