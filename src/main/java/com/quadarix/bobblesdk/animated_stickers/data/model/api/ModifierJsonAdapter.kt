/*
 * Reads and writes Modifier as a JSON object with Moshi. fromJson walks the keys once, matching
 * each against the options list and routing it to a string, a nullable Int or a list-of-Int
 * adapter; toJson emits the five names in declaration order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ModifierJsonAdapter(moshi: Moshi) : JsonAdapter<Modifier>() {
  /**
   * Position in this list is the index selectName returns, so the when branches below must keep
   * the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("modifier", "headType",
      "expressionId", "wigId", "accessoryIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "modifier")

  /**
   * One adapter serves headType, expressionId and wigId, since all three share the boxed Int type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "headType")

  /**
   * Parameterized as List<Integer> so Moshi resolves its collection adapter for a JSON array of
   * numbers.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "accessoryIds")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Modifier").append(')')
  }

  public override fun fromJson(reader: JsonReader): Modifier {
    var modifier: String? = null
    var headType: Int? = null
    var expressionId: Int? = null
    var wigId: Int? = null
    var accessoryIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> modifier = nullableStringAdapter.fromJson(reader)
        1 -> headType = nullableIntAdapter.fromJson(reader)
        2 -> expressionId = nullableIntAdapter.fromJson(reader)
        3 -> wigId = nullableIntAdapter.fromJson(reader)
        // A JSON null gives null here, not an empty list.
        4 -> accessoryIds = nullableListOfIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Modifier(
        modifier = modifier,
        headType = headType,
        expressionId = expressionId,
        wigId = wigId,
        accessoryIds = accessoryIds
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Modifier?) {
    // Null input throws instead of writing JSON null; wrap the adapter with nullSafe() to allow
    // it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("modifier")
    nullableStringAdapter.toJson(writer, value_.modifier)
    writer.name("headType")
    nullableIntAdapter.toJson(writer, value_.headType)
    writer.name("expressionId")
    nullableIntAdapter.toJson(writer, value_.expressionId)
    writer.name("wigId")
    nullableIntAdapter.toJson(writer, value_.wigId)
    writer.name("accessoryIds")
    nullableListOfIntAdapter.toJson(writer, value_.accessoryIds)
    writer.endObject()
  }
}
