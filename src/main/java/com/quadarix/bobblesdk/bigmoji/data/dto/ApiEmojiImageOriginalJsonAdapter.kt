/*
 * Converts ApiEmojiImageOriginal objects to and from JSON objects using Moshi. The constructor
 * gets one delegate adapter per property type from Moshi. fromJson reads each recognised key into
 * a local variable and keeps a bit mask of which defaulted properties appeared. It then builds the
 * object with the regular constructor, or, when some defaulted keys were absent, with a
 * reflectively found defaults constructor that is cached for later calls. toJson writes all
 * seventeen keys in a fixed order and stores gifURL under the key
 * nonWatermarkedNonTransparentGifURL.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeNullable
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

class ApiEmojiImageOriginalJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiEmojiImageOriginal>() {
  /**
   * The position of each name is the index selectName returns, so the when branches in fromJson
   * depend on this order. Inserting or reordering a name shifts every later branch; for example,
   * gifURL is read from index 15.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enableWatermark", "imageId",
      "impressionTrackers", "shareTrackers", "url", "autoDownload", "watermarkDetails",
      "webpURL", "shareTexts", "enableShareTextInKeyboard", "type", "isCombo", "createdAt",
      "updatedAt", "watermarkType", "nonWatermarkedNonTransparentGifURL",
      "nonWatermarkedWebpURL")

  /**
   * This adapter is looked up with the boxed Boolean class, so a JSON null yields null instead of
   * an error. booleanAdapter below uses the primitive class for the non-null flags.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, setOf(), "enableWatermark")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "imageId")

  private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), setOf(),
      "impressionTrackers")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "url")

  /**
   * The three non-null flags share this adapter. fromJson still null-checks each result and turns
   * a null into the error built by Util.unexpectedNull.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(),
      "autoDownload")

  private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
      moshi.adapter(WatermarkDetails::class.java, setOf(), "watermarkDetails")

  private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), setOf(),
      "shareTexts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "type")

  /**
   * This adapter is looked up with the DateTimeNullable qualifier, so createdAt and updatedAt go
   * through whichever adapter Moshi has registered for that qualifier rather than the plain Long
   * one.
   */
  private val nullableLongAtDateTimeNullableAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateTimeNullable()), "createdAt")

  /**
   * This field caches the defaults constructor after the first lookup. Volatile makes the stored
   * reference visible to other threads, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiEmojiImageOriginal>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ApiEmojiImageOriginal)"

  override fun fromJson(reader: JsonReader): ApiEmojiImageOriginal {
    var enableWatermark: Boolean? = null
    var imageId: Int? = null
    var impressionTrackers: List<Tracker>? = null
    var shareTrackers: List<Tracker>? = null
    var url: String? = null
    // These false values are placeholders. If the key is absent, its mask bit stays set and the
    // defaults constructor replaces the passed value with the property's default.
    var autoDownload = false
    var watermarkDetails: WatermarkDetails? = null
    var webpURL: String? = null
    var shareTexts: List<ShareTexts>? = null
    var enableShareTextInKeyboard = false
    var type: String? = null
    var isCombo = false
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var watermarkType: String? = null
    var gifURL: String? = null
    var nonWatermarkedWebpURL: String? = null
    // Each bit cleared marks a property with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Branches 0 to 4, 6 and 7 never touch mask0. An absent key of that kind just leaves its
      // local null, and both construction paths pass that null on.
      when (reader.selectName(options)) {
        0 -> enableWatermark = nullableBooleanAdapter.fromJson(reader)
        1 -> imageId = nullableIntAdapter.fromJson(reader)
        2 -> impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
        3 -> shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
        4 -> url = nullableStringAdapter.fromJson(reader)
        5 -> {
          // An explicit JSON null here throws instead of falling back to the default. The mask bit
          // is cleared only after a non-null read succeeds.
          autoDownload = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("autoDownload", "autoDownload", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
        7 -> webpURL = nullableStringAdapter.fromJson(reader)
        8 -> {
          // Unlike the non-null branches, an explicit JSON null still clears bit 8, so the object
          // receives null rather than the default. The same holds for branches 12 to 16.
          shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          type = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          isCombo = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isCombo", "isCombo", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          createdAt = nullableLongAtDateTimeNullableAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          updatedAt = nullableLongAtDateTimeNullableAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          watermarkType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          gifURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          nonWatermarkedWebpURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any defaulted key that was absent leaves its bit set, so mask0 no longer equals this
    // constant and construction falls to the reflective path. The cast of type cannot fail on this
    // path, because bit 10 is cleared only after a non-null type was read.
    if (mask0 == 0xfffe00df.toInt()) {
      // All properties with default values were present, call the constructor directly.
      return ApiEmojiImageOriginal(
          enableWatermark = enableWatermark,
          imageId = imageId,
          impressionTrackers = impressionTrackers,
          shareTrackers = shareTrackers,
          url = url,
          autoDownload = autoDownload,
          watermarkDetails = watermarkDetails,
          webpURL = webpURL,
          shareTexts = shareTexts,
          enableShareTextInKeyboard = enableShareTextInKeyboard,
          type = type as String,
          isCombo = isCombo,
          createdAt = createdAt,
          updatedAt = updatedAt,
          watermarkType = watermarkType,
          gifURL = gifURL,
          nonWatermarkedWebpURL = nonWatermarkedWebpURL
      )
    } else {
      // Use the synthetic defaults constructor so missing properties get their defaults.
      val localConstructor: Constructor<ApiEmojiImageOriginal> = this.constructorRef
          ?: ApiEmojiImageOriginal::class.java.getDeclaredConstructor(
              Boolean::class.javaObjectType, Int::class.javaObjectType, List::class.java,
              List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
              WatermarkDetails::class.java, String::class.java, List::class.java,
              Boolean::class.javaPrimitiveType, String::class.java,
              Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
              Long::class.javaObjectType, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments must follow the getDeclaredConstructor parameter list: the seventeen
      // property values, then mask0 naming which ones take their defaults, then null for the
      // marker parameter. Example: if only type is absent, bit 10 stays set and the constructor
      // uses type's default in place of the null passed.
      return localConstructor.newInstance(
          enableWatermark,
          imageId,
          impressionTrackers,
          shareTrackers,
          url,
          autoDownload,
          watermarkDetails,
          webpURL,
          shareTexts,
          enableShareTextInKeyboard,
          type,
          isCombo,
          createdAt,
          updatedAt,
          watermarkType,
          gifURL,
          nonWatermarkedWebpURL,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ApiEmojiImageOriginal?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, null ones included. Whether a null is actually emitted or dropped
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("enableWatermark")
    nullableBooleanAdapter.toJson(writer, value.enableWatermark)
    writer.name("imageId")
    nullableIntAdapter.toJson(writer, value.imageId)
    writer.name("impressionTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value.impressionTrackers)
    writer.name("shareTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value.shareTrackers)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("autoDownload")
    booleanAdapter.toJson(writer, value.autoDownload)
    writer.name("watermarkDetails")
    nullableWatermarkDetailsAdapter.toJson(writer, value.watermarkDetails)
    writer.name("webpURL")
    nullableStringAdapter.toJson(writer, value.webpURL)
    writer.name("shareTexts")
    nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
    writer.name("enableShareTextInKeyboard")
    booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("isCombo")
    booleanAdapter.toJson(writer, value.isCombo)
    writer.name("createdAt")
    nullableLongAtDateTimeNullableAdapter.toJson(writer, value.createdAt)
    writer.name("updatedAt")
    nullableLongAtDateTimeNullableAdapter.toJson(writer, value.updatedAt)
    writer.name("watermarkType")
    nullableStringAdapter.toJson(writer, value.watermarkType)
    // gifURL is written under the same key fromJson reads it from, so a round trip keeps its
    // value.
    writer.name("nonWatermarkedNonTransparentGifURL")
    nullableStringAdapter.toJson(writer, value.gifURL)
    writer.name("nonWatermarkedWebpURL")
    nullableStringAdapter.toJson(writer, value.nonWatermarkedWebpURL)
    writer.endObject()
  }
}
