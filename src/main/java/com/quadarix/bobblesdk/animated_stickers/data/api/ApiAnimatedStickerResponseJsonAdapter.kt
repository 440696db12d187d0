/*
 * Converts between JSON objects and ApiAnimatedStickerResponse with Moshi, handing the sticker and
 * each optional list to adapters fetched once from the Moshi instance. fromJson reads keys in any
 * order and skips unknown ones. It tracks in a bitmask which optional keys appeared, and that mask
 * decides between the plain constructor and a reflective call to the Kotlin defaults constructor,
 * whose lookup is cached in constructorRef. toJson writes the four keys in a fixed order.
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

class ApiAnimatedStickerResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiAnimatedStickerResponse>() {
  /**
   * The key order here fixes the indices 0 to 3 that selectName returns in fromJson, so reordering
   * it means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gif", "accessories", "wigs",
      "expressions")

  private val apiAnimatedStickerAdapter: JsonAdapter<ApiAnimatedSticker> =
      moshi.adapter<ApiAnimatedSticker>(ApiAnimatedSticker::class.java, emptySet(), "gif")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter<List<Accessory>?>(Types.newParameterizedType(List::class.java,
      Accessory::class.java), emptySet(), "accessories")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> = moshi.adapter<List<Wig>?>(Types.newParameterizedType(List::class.java,
      Wig::class.java), emptySet(), "wigs")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter<List<Expression>?>(Types.newParameterizedType(List::class.java,
      Expression::class.java), emptySet(), "expressions")

  /**
   * Looked up lazily on the first read that lacks an optional key; volatile so other threads see
   * the cached value, and a race at worst repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiAnimatedStickerResponse>? = null

  /**
   * 48 is exactly the length of the built text: 21 for the prefix, 26 for the class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ApiAnimatedStickerResponse").append(')') }

  override fun fromJson(reader: JsonReader): ApiAnimatedStickerResponse {
    reader.beginObject()
    var gif: ApiAnimatedSticker? = null
    var accessories: List<Accessory>? = null
    var wigs: List<Wig>? = null
    var expressions: List<Expression>? = null
    // Set bits mark parameters left to their default values
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for gif fails here, while a missing gif fails later with
          // missingProperty; gif never clears a mask bit, since only the three lists have
          // defaults.
          gif = apiAnimatedStickerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gif", "gif",
              reader)
        }
        1 -> {
          accessories = nullableListOfAccessoryAdapter.fromJson(reader)
          // Clearing bit 1 records that accessories was given, even as JSON null, so that null is
          // passed instead of the constructor's default.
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
    // 0xfffffff1 has only bits 1 to 3 clear, meaning all three lists appeared; with only gif and
    // wigs the mask is 0xfffffffb, so the reflective branch runs and bits 1 and 3 make the
    // constructor fill in accessories and expressions.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApiAnimatedStickerResponse(
          gif = gif ?: throw Util.missingProperty("gif", "gif", reader),
          accessories = accessories,
          wigs = wigs,
          expressions = expressions
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ApiAnimatedStickerResponse> = this.constructorRef ?:
          ApiAnimatedStickerResponse::class.java.getDeclaredConstructor(ApiAnimatedSticker::class.java,
          List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          gif ?: throw Util.missingProperty("gif", "gif", reader),
          accessories,
          wigs,
          expressions,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Every key is written each time; null lists go through the nullable adapters rather than being
   * left out here.
   */
  override fun toJson(writer: JsonWriter, value_: ApiAnimatedStickerResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gif")
    apiAnimatedStickerAdapter.toJson(writer, value_.gif)
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.endObject()
  }
}
