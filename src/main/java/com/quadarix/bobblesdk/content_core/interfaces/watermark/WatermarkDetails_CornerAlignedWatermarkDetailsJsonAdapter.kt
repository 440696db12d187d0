/*
 * Converts CornerAlignedWatermarkDetails to and from a JSON object with Moshi, handing each field
 * to a per-type adapter that is obtained once from the Moshi instance. fromJson reads keys in any
 * order into locals and rejects explicit nulls for non-null fields. It then builds the object
 * through the plain constructor, or through a reflectively looked-up constructor that takes a bit
 * mask when a defaulted parameter is absent. Properties outside the constructor are assigned
 * afterwards, and toJson writes all ten keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.CornerAlignedWatermarkDetails
import java.lang.reflect.Constructor

public class WatermarkDetails_CornerAlignedWatermarkDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CornerAlignedWatermarkDetails>() {
  /**
   * The position of each name is the index selectName returns in fromJson, so reordering this list
   * means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "watermarkPadding", "width", "corner", "watermarkPaddingPercent", "cornerPlacement",
      "fallBackResource", "useCache", "usedFallBackResource", "waterMarkPath")

  /**
   * Shared by url and corner, which are both non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "watermarkPadding")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!,
      emptySet(), "width")

  /**
   * Looked up by the boxed Float class so that a JSON null is accepted; the nullable Int and
   * String adapters below are looked up the same way.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "watermarkPaddingPercent")

  private val cORNERSAdapter: JsonAdapter<CORNERS> = moshi.adapter(CORNERS::class.java, emptySet(),
      "cornerPlacement")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fallBackResource")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "useCache")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "waterMarkPath")

  /**
   * Caches the reflective defaults-constructor lookup; two threads racing on first use may each
   * look it up, and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<CornerAlignedWatermarkDetails>? = null

  public override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails.CornerAlignedWatermarkDetails")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): CornerAlignedWatermarkDetails {
    val result: CornerAlignedWatermarkDetails
    reader.beginObject()
    // Bit i stays set while the i-th constructor parameter should take its default; only bits 4
    // and 5 are ever cleared, for watermarkPaddingPercent and cornerPlacement.
    var mask0: Int = 0xffffffff.toInt()
    var url: String? = null
    var watermarkPadding: Int? = null
    var width: Float? = null
    var corner: String? = null
    var watermarkPaddingPercent: Float? = null
    var cornerPlacement: CORNERS? = null
    var fallBackResource: Int? = null
    // Separate flags tell an absent key from an explicit JSON null, so only a key that is present
    // overwrites the property after construction.
    var fallBackResource_set: Boolean = false
    var useCache: Boolean? = null
    var usedFallBackResource: Boolean? = null
    var waterMarkPath: String? = null
    var waterMarkPath_set: Boolean = false
    while (reader.hasNext()) {
      // Unknown keys come back as -1 and are skipped together with their values.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
              throw Util.unexpectedNull("url", "url", reader)
          }
        }
        1 -> {
          watermarkPadding = intAdapter.fromJson(reader)
          if (watermarkPadding == null) {
              throw Util.unexpectedNull("watermarkPadding", "watermarkPadding", reader)
          }
        }
        2 -> {
          width = floatAdapter.fromJson(reader)
          if (width == null) {
              throw Util.unexpectedNull("width", "width", reader)
          }
        }
        3 -> {
          corner = stringAdapter.fromJson(reader)
          if (corner == null) {
              throw Util.unexpectedNull("corner", "corner", reader)
          }
        }
        4 -> {
          watermarkPaddingPercent = nullableFloatAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null replaces the parameter's
          // default instead of falling back to it.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          cornerPlacement = cORNERSAdapter.fromJson(reader)
          if (cornerPlacement == null) {
              throw Util.unexpectedNull("cornerPlacement", "cornerPlacement", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          fallBackResource = nullableIntAdapter.fromJson(reader)
          fallBackResource_set = true
          continue
        }
        7 -> {
          useCache = booleanAdapter.fromJson(reader)
          if (useCache == null) {
              throw Util.unexpectedNull("useCache", "useCache", reader)
          }
        }
        8 -> {
          usedFallBackResource = booleanAdapter.fromJson(reader)
          if (usedFallBackResource == null) {
              throw Util.unexpectedNull("usedFallBackResource", "usedFallBackResource", reader)
          }
        }
        9 -> {
          waterMarkPath = nullableStringAdapter.fromJson(reader)
          waterMarkPath_set = true
        }
      }
    }
    reader.endObject()
    // Example: with both watermarkPaddingPercent and cornerPlacement present, 0xffffffff and
    // 0xffffffef and 0xffffffdf gives 0xffffffcf, so the plain constructor runs. If only
    // cornerPlacement was present, the mask stays 0xffffffdf and the defaults path is taken. The
    // cast of cornerPlacement cannot fail here because bit 5 is cleared only after its non-null
    // check.
    if (mask0 == 0xffffffcf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = CornerAlignedWatermarkDetails(
          url = url ?: throw Util.missingProperty("url", "url", reader),
          watermarkPadding = watermarkPadding ?: throw Util.missingProperty("watermarkPadding",
              "watermarkPadding", reader),
          width = width ?: throw Util.missingProperty("width", "width", reader),
          corner = corner ?: throw Util.missingProperty("corner", "corner", reader),
          watermarkPaddingPercent = watermarkPaddingPercent,
          cornerPlacement = cornerPlacement as CORNERS
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CornerAlignedWatermarkDetails> = this.constructorRef ?:
          CornerAlignedWatermarkDetails::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Float::class.javaPrimitiveType, String::class.java,
          Float::class.javaObjectType, CORNERS::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then null for the marker
      // parameter; a parameter whose bit is still set receives a placeholder such as null, and the
      // constructor substitutes its default.
      result = localConstructor.newInstance(
          url ?: throw Util.missingProperty("url", "url", reader),
          watermarkPadding ?: throw Util.missingProperty("watermarkPadding", "watermarkPadding", reader),
          width ?: throw Util.missingProperty("width", "width", reader),
          corner ?: throw Util.missingProperty("corner", "corner", reader),
          watermarkPaddingPercent,
          cornerPlacement,
          mask0,
          null
      )
    }
    if (fallBackResource_set) {
      result.fallBackResource = fallBackResource
    }
    // useCache and usedFallBackResource are non-null, so an absent key keeps whatever value the
    // newly built object already holds.
    result.useCache = useCache ?: result.useCache
    result.usedFallBackResource = usedFallBackResource ?: result.usedFallBackResource
    if (waterMarkPath_set) {
      result.waterMarkPath = waterMarkPath
    }
    return result
  }

  /**
   * Writes every property, nullable ones included, through the same adapters used for reading; a
   * null value_ throws, so callers that need null support wrap this adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: CornerAlignedWatermarkDetails?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("watermarkPadding")
    intAdapter.toJson(writer, value_.watermarkPadding)
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.name("corner")
    stringAdapter.toJson(writer, value_.corner)
    writer.name("watermarkPaddingPercent")
    nullableFloatAdapter.toJson(writer, value_.watermarkPaddingPercent)
    writer.name("cornerPlacement")
    cORNERSAdapter.toJson(writer, value_.cornerPlacement)
    writer.name("fallBackResource")
    nullableIntAdapter.toJson(writer, value_.fallBackResource)
    writer.name("useCache")
    booleanAdapter.toJson(writer, value_.useCache)
    writer.name("usedFallBackResource")
    booleanAdapter.toJson(writer, value_.usedFallBackResource)
    writer.name("waterMarkPath")
    nullableStringAdapter.toJson(writer, value_.waterMarkPath)
    writer.endObject()
  }
}
