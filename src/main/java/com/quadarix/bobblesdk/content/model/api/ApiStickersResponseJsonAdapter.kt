/*
 * Converts between JSON objects and ApiStickersResponse with Moshi. fromJson reads the object
 * once, sends each known name to one of four delegate list adapters and records in mask0 which
 * names appeared. After the object closes, the mask decides between the plain constructor and a
 * cached constructor that fills in defaults. toJson writes the four names in a fixed order through
 * the same delegates.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor

/** Generated Json Adapter for [ApiStickersResponse] */
class ApiStickersResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiStickersResponse>() {
  @Volatile
  private var constructorRef: Constructor<ApiStickersResponse>? = null

  /**
   * selectName returns the index of a name in this list, so each index must match its when branch
   * and the mask bit (1 shl index) that branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stickers", "accessories",
      "wigs", "expressions")

  private val listOfApiStickerAdapter: JsonAdapter<List<ApiSticker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiSticker::class.java), emptySet(), "stickers")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Accessory::class.java), emptySet(), "accessories")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Wig::class.java), emptySet(), "wigs")
  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java), emptySet(),
      "expressions")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ApiStickersResponse").append(')') }

  override fun fromJson(reader: JsonReader): ApiStickersResponse {
    var stickers: List<ApiSticker>? = null
    var wigs: List<Wig>? = null
    var expressions: List<Expression>? = null
    var accessories: List<Accessory>? = null
    reader.beginObject()
    // All 32 bits start set and each property read clears its own bit, so a low bit still set
    // means that key was absent.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          stickers = listOfApiStickerAdapter.fromJson(reader)
          // An explicit JSON null for stickers fails here; a missing stickers key only leaves bit
          // 0 set and is passed on to the constructor.
          if (stickers == null) throw Util.unexpectedNull("stickers", "stickers", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          accessories = nullableListOfAccessoryAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          wigs = nullableListOfWigAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          expressions = nullableListOfExpressionAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        else -> { }
      }
    }
    reader.endObject()
    // This value is -1 with the low four bits cleared, meaning every key was seen. Example: only
    // stickers and wigs gives -1 and not 1 and not 4 = 0xfffffffa, so the else branch runs with
    // accessories and expressions flagged.
    return if (mask0 == 0xfffffff0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      ApiStickersResponse(
          stickers as List<ApiSticker>,
          accessories,
          wigs,
          expressions
      )
    } else {
      // Some properties were absent: the synthetic constructor applies their defaults
      val localConstructor: Constructor<ApiStickersResponse> = this.constructorRef
          ?: ApiStickersResponse::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills the marker parameter.
      localConstructor.newInstance(
          stickers,
          accessories,
          wigs,
          expressions,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiStickersResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every name is written even when its value is null; the writer's null-serialization setting
    // decides whether those pairs appear.
    writer.name("stickers")
    listOfApiStickerAdapter.toJson(writer, value_.stickers)
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.endObject()
  }
}
