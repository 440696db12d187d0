/*
 * Reads and writes BobbleAdItem as JSON with Moshi in the shape of Moshi's generated adapters.
 * fromJson matches keys against a fixed options table whose positions drive the when branches,
 * requires non-null values for the four constructor fields and sets titleShown after construction
 * because it is a body property. toJson always writes the same five names, so displayType,
 * isPersisted, isFixedAd and mediationInfo are not saved and return as constructor defaults.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import java.lang.reflect.Constructor

public class BobbleAdItemJsonAdapter(moshi: Moshi) : JsonAdapter<BobbleAdItem>() {
  /**
   * selectName returns the position in this list, so the order must match branches 0 to 4 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("campaignAdModel", "priority",
      "placementId", "apiRequestIdentifier", "titleShown")

  /**
   * Delegate adapters are looked up once per adapter instance; the property name passed is used by
   * Moshi when reporting errors.
   */
  private val campaignAdModelAdapter: JsonAdapter<CampaignAdModel> =
      moshi.adapter(CampaignAdModel::class.java, emptySet(), "campaignAdModel")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "priority")

  /**
   * Shared by placementId and apiRequestIdentifier; a JSON null for either is rejected by the
   * caller with unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "placementId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "titleShown")

  @Volatile
  private var constructorRef: Constructor<BobbleAdItem>? = null

  /**
   * Capacity 34 is the exact length of "GeneratedJsonAdapter(BobbleAdItem)": 21 + 12 + 1
   * characters.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BobbleAdItem").append(')') }

  public override fun fromJson(reader: JsonReader): BobbleAdItem {
    var campaignAdModel: CampaignAdModel? = null
    var priority: Int? = null
    var placementId: String? = null
    var apiRequestIdentifier: String? = null
    var titleShown: String? = null
    // Tells an absent titleShown key apart from an explicit null, so the property is only assigned
    // when the key was present.
    var titleShownSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws a JsonDataException naming the property and the reader's path.
          campaignAdModel = campaignAdModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaignAdModel", "campaignAdModel", reader)
        }
        1 -> {
          priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
        }
        2 -> {
          placementId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placementId",
              "placementId", reader)
        }
        3 -> {
          apiRequestIdentifier = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("apiRequestIdentifier", "apiRequestIdentifier", reader)
        }
        4 -> {
          titleShown = nullableStringAdapter.fromJson(reader)
          titleShownSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are only found after the whole object is read; for example an object
    // without campaignAdModel throws missingProperty for it here.
    val result = BobbleAdItem(
      campaignAdModel = campaignAdModel ?: throw Util.missingProperty("campaignAdModel",
          "campaignAdModel", reader),
      priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
      placementId = placementId ?: throw Util.missingProperty("placementId", "placementId",
          reader),
      apiRequestIdentifier = apiRequestIdentifier ?: throw
          Util.missingProperty("apiRequestIdentifier", "apiRequestIdentifier", reader)
    )
    if (titleShownSet) {
      result.titleShown = titleShown
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: BobbleAdItem?) {
    // Null items must go through a nullSafe wrapper; this adapter never writes JSON null for the
    // whole item.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("campaignAdModel")
    campaignAdModelAdapter.toJson(writer, value_.campaignAdModel)
    writer.name("priority")
    intAdapter.toJson(writer, value_.priority)
    writer.name("placementId")
    stringAdapter.toJson(writer, value_.placementId)
    writer.name("apiRequestIdentifier")
    stringAdapter.toJson(writer, value_.apiRequestIdentifier)
    // A null titleShown is passed to the writer as null; whether the key then appears depends on
    // the writer's serializeNulls setting.
    writer.name("titleShown")
    nullableStringAdapter.toJson(writer, value_.titleShown)
    writer.endObject()
  }
}
