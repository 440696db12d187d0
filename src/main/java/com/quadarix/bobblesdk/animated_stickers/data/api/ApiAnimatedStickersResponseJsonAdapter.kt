/*
 * Converts between JSON objects and ApiAnimatedStickersResponse with Moshi, handing the sticker
 * list and each optional list to adapters fetched once from the Moshi instance. fromJson accepts
 * keys in any order, skips unknown ones and clears one mask bit per key seen. Only when all four
 * keys appear does it call the constructor directly. Otherwise it passes the mask to the Kotlin
 * defaults constructor, which is found by reflection and cached in constructorRef. toJson writes
 * the four keys in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor

class ApiAnimatedStickersResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiAnimatedStickersResponse>() {
  /**
   * Indices 0 to 3 from selectName map to these keys in this order, matching the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gifs", "accessories", "wigs",
      "expressions")

  private val listOfApiAnimatedStickerAdapter: JsonAdapter<List<ApiAnimatedSticker>> =
      moshi.adapter<List<ApiAnimatedSticker>>(Types.newParameterizedType(List::class.java,
      ApiAnimatedSticker::class.java), emptySet(), "gifs")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter<List<Accessory>?>(Types.newParameterizedType(List::class.java,
      Accessory::class.java), emptySet(), "accessories")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> = moshi.adapter<List<Wig>?>(Types.newParameterizedType(List::class.java,
      Wig::class.java), emptySet(), "wigs")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter<List<Expression>?>(Types.newParameterizedType(List::class.java,
      Expression::class.java), emptySet(), "expressions")

  /**
   * Looked up lazily on the first read that lacks a key; volatile so other threads see the cached
   * value, and a race at worst repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiAnimatedStickersResponse>? = null

  /**
   * 49 equals the length of the built text: 21 prefix characters, 27 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ApiAnimatedStickersResponse").append(')') }

  override fun fromJson(reader: JsonReader): ApiAnimatedStickersResponse {
    reader.beginObject()
    var gifs: List<ApiAnimatedSticker>? = null
    var accessories: List<Accessory>? = null
    var wigs: List<Wig>? = null
    var expressions: List<Expression>? = null
    // Set bits mark parameters left to their default values
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the single-sticker adapter, gifs has its own mask bit, so a missing gifs falls
          // back to the constructor's default, but an explicit JSON null is rejected here.
          gifs = listOfApiAnimatedStickerAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("gifs", "gifs", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          accessories = nullableListOfAccessoryAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          wigs = nullableListOfWigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          expressions = nullableListOfExpressionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 are all clear, so every key appeared; the cast in the direct
    // call holds because bit 0 is cleared only after gifs got a non-null list.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApiAnimatedStickersResponse(
          gifs = gifs as List<ApiAnimatedSticker>,
          accessories = accessories,
          wigs = wigs,
          expressions = expressions
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ApiAnimatedStickersResponse> = this.constructorRef ?:
          ApiAnimatedStickersResponse::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // If only gifs was present the mask is 0xfffffffe, and the set bits 1 to 3 tell the
      // constructor to use defaults for the three nullable lists; gifs is null here only while bit
      // 0 is still set.
      return localConstructor.newInstance(
          gifs,
          accessories,
          wigs,
          expressions,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Each key is written every time, in the order gifs, accessories, wigs, expressions.
   */
  override fun toJson(writer: JsonWriter, value_: ApiAnimatedStickersResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gifs")
    listOfApiAnimatedStickerAdapter.toJson(writer, value_.gifs)
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.endObject()
  }
}
