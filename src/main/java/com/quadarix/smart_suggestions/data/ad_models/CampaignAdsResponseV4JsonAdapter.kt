/*
 * Converts CampaignAdsResponseV4 to and from a JSON object holding ads and fixedPositions arrays,
 * passing each element to Moshi adapters for CampaignAdModel and FixedPosition. fromJson accepts
 * the keys in any order, skips unknown ones, and refuses a JSON null for either list. It uses a
 * two-bit mask to decide whether missing lists must come from the constructor defaults. toJson
 * always emits both arrays.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CampaignAdsResponseV4JsonAdapter(
  moshi: Moshi
) : JsonAdapter<CampaignAdsResponseV4>() {
  /**
   * Option index 0 is ads and 1 is fixedPositions, and this order must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ads", "fixedPositions")

  private val listOfCampaignAdModelAdapter: JsonAdapter<List<CampaignAdModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CampaignAdModel::class.java),
      emptySet(), "ads")

  private val listOfFixedPositionAdapter: JsonAdapter<List<FixedPosition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FixedPosition::class.java), emptySet(), "fixedPositions")

  @Volatile
  private var constructorRef: Constructor<CampaignAdsResponseV4>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CampaignAdsResponseV4").append(')') }

  override fun fromJson(reader: JsonReader): CampaignAdsResponseV4 {
    var ads: List<CampaignAdModel>? = null
    var fixedPositions: List<FixedPosition>? = null
    // Bit 0 is ads and bit 1 is fixedPositions. A bit still set at the end means that key never
    // appeared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ads = listOfCampaignAdModelAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ads", "ads", reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          fixedPositions = listOfFixedPositionAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fixedPositions", "fixedPositions", reader)
          mask = mask and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
    }
  }
    reader.endObject()
    // Having both keys present gives exactly 0xfffffffc. Example: an empty object {} keeps the
    // mask at -1, so both lists come from the defaults through the reflective constructor.
    if (mask == 0xfffffffc.toInt()) {
      return CampaignAdsResponseV4(ads!!, fixedPositions!!)
    } else {
      // The reflective lookup runs once and is then kept in the volatile field for later calls.
      val localConstructor: Constructor<CampaignAdsResponseV4> = this.constructorRef ?: CampaignAdsResponseV4::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(ads, fixedPositions, mask, null)
    }
  }

  /**
   * Writes ads before fixedPositions, whatever order they were read in.
   */
  override fun toJson(writer: JsonWriter, value_: CampaignAdsResponseV4?) {
    value_?.let {
      writer.beginObject()
      writer.name("ads")
      listOfCampaignAdModelAdapter.toJson(writer, value_.ads)
      writer.name("fixedPositions")
      listOfFixedPositionAdapter.toJson(writer, value_.fixedPositions)
      writer.endObject()
    } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }
}
