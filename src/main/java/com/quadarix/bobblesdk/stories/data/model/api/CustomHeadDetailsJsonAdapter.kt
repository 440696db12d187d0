/*
 * Maps JSON objects to CustomHeadDetails and back with Moshi, sharing adapters across fields of
 * the same type. One nullable Int adapter serves wigId, expressionId and headType, one primitive
 * Int adapter serves both original dimensions, and position goes to the adapter Moshi supplies for
 * CustomHeadPosition. fromJson holds each field in a nullable local until the object ends. It then
 * requires that originalHeight, originalWidth and position were all present.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomHeadDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomHeadDetails>() {
  /**
   * A name's position in this list is the index that selectName returns, and the when in fromJson
   * assumes wigId is 0 through to position at 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wigId", "accessoryIds",
      "expressionId", "headType", "originalHeight", "originalWidth", "position")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "wigId")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "accessoryIds")

  /**
   * Resolved for the primitive type, so the two size fields are read as plain ints rather than
   * through the boxed nullable adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "originalHeight")

  private val customHeadPositionAdapter: JsonAdapter<CustomHeadPosition> =
      moshi.adapter(CustomHeadPosition::class.java, emptySet(), "position")

  /**
   * 39 = 21 prefix characters + 17 for CustomHeadDetails + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CustomHeadDetails").append(')') }

  override fun fromJson(reader: JsonReader): CustomHeadDetails {
    reader.beginObject()
    var wigId: Int? = null
    var accessoryIds: List<Int>? = null
    var expressionId: Int? = null
    var headType: Int? = null
    // Kept nullable so that, after the loop, a null means the key never appeared, which later
    // becomes a missingProperty error.
    var originalHeight: Int? = null
    var originalWidth: Int? = null
    var position: CustomHeadPosition? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> wigId = nullableIntAdapter.fromJson(reader)
        1 -> accessoryIds = nullableListOfIntAdapter.fromJson(reader)
        2 -> expressionId = nullableIntAdapter.fromJson(reader)
        3 -> headType = nullableIntAdapter.fromJson(reader)
        // An explicit JSON null for a required field fails here with unexpectedNull, which is
        // separate from the case where the key is absent.
        4 -> originalHeight = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originalHeight", "originalHeight", reader)
        5 -> originalWidth = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originalWidth", "originalWidth", reader)
        6 -> position = customHeadPositionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("position", "position", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with originalHeight 10 and a position but no originalWidth gets this
    // far and then throws missingProperty for originalWidth.
    return CustomHeadDetails(
        wigId = wigId,
        accessoryIds = accessoryIds,
        expressionId = expressionId,
        headType = headType,
        originalHeight = originalHeight ?: throw Util.missingProperty("originalHeight",
            "originalHeight", reader),
        originalWidth = originalWidth ?: throw Util.missingProperty("originalWidth",
            "originalWidth", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CustomHeadDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wigId")
    nullableIntAdapter.toJson(writer, value_.wigId)
    writer.name("accessoryIds")
    nullableListOfIntAdapter.toJson(writer, value_.accessoryIds)
    writer.name("expressionId")
    nullableIntAdapter.toJson(writer, value_.expressionId)
    writer.name("headType")
    nullableIntAdapter.toJson(writer, value_.headType)
    writer.name("originalHeight")
    intAdapter.toJson(writer, value_.originalHeight)
    writer.name("originalWidth")
    intAdapter.toJson(writer, value_.originalWidth)
    writer.name("position")
    customHeadPositionAdapter.toJson(writer, value_.position)
    writer.endObject()
  }
}
