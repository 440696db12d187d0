/*
 * Converts between JSON objects and ApiEmojiOld values for Moshi. fromJson matches each key
 * against a fixed name table and reads its value with a per-type delegate adapter. It also records
 * in a bit mask which of the two defaulted properties were present. When both appear it calls the
 * primary constructor; otherwise it calls Kotlin's default-argument constructor through
 * reflection, looked up once and cached. toJson writes all twelve properties in the same fixed
 * order with the same delegate adapters.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

class ApiEmojiOldJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiEmojiOld>() {
  /**
   * Names are matched by index, so their order here must match the branch numbers in fromJson;
   * adding a key means adding a branch as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("imageId", "emoji", "url",
      "webpURL", "shareTrackers", "impressionTrackers", "enableWatermark", "watermarkDetails",
      "enlargeAudioURL", "sendAudioURL", "enableShareTextInKeyboard", "shareTexts")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "imageId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emoji")

  /**
   * One instance serves url, webpURL, enlargeAudioURL and sendAudioURL.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "shareTrackers")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enableWatermark")

  private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
      moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

  /**
   * Non-null boolean adapter: fromJson never accepts a null result for enableShareTextInKeyboard,
   * so a JSON null fails instead of falling back to false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enableShareTextInKeyboard")

  private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(), "shareTexts")

  @Volatile
  private var constructorRef: Constructor<ApiEmojiOld>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"ApiEmojiOld"})"

  override fun fromJson(reader: JsonReader): ApiEmojiOld {
    var imageId: Int? = null
    var emoji: String? = null
    var url: String? = null
    var webpURL: String? = null
    var shareTrackers: List<Tracker>? = null
    var impressionTrackers: List<Tracker>? = null
    var enableWatermark: Boolean? = null
    var watermarkDetails: WatermarkDetails? = null
    var enlargeAudioURL: String? = null
    var sendAudioURL: String? = null
    // Starts as false only so it is non-null; when the key is absent, the mask bit makes the
    // constructor use the declared default instead.
    var enableShareTextInKeyboard: Boolean? = false
    var shareTexts: List<ShareTexts>? = null
    // All 32 bits set; bit 10 (0x400) stands for enableShareTextInKeyboard and bit 11 (0x800) for
    // shareTexts, and each is cleared when its key is read.
    var mask: Int = -0x1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value, so the last occurrence
      // wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> imageId = nullableIntAdapter.fromJson(reader)
        // emoji has no default, so an explicit JSON null fails here and a missing key fails when
        // the object is built.
        1 -> emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji", reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        3 -> webpURL = nullableStringAdapter.fromJson(reader)
        4 -> shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
        5 -> impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
        6 -> enableWatermark = nullableBooleanAdapter.fromJson(reader)
        7 -> watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
        8 -> enlargeAudioURL = nullableStringAdapter.fromJson(reader)
        9 -> sendAudioURL = nullableStringAdapter.fromJson(reader)
        10 -> {
          enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
          mask = mask and 0x800.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xfffff3ff is the start value with bits 10 and 11 cleared. For example, if only shareTexts
    // was read, mask is 0xfffff7ff, this test fails, and the reflective path supplies the default
    // false for enableShareTextInKeyboard.
    if (mask == 0xfffff3ff.toInt()) {
      // All parameters with default values are seen, we can call the constructor directly.
      return ApiEmojiOld(
          imageId = imageId,
          emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
          url = url,
          webpURL = webpURL,
          shareTrackers = shareTrackers,
          impressionTrackers = impressionTrackers,
          enableWatermark = enableWatermark,
          watermarkDetails = watermarkDetails,
          enlargeAudioURL = enlargeAudioURL,
          sendAudioURL = sendAudioURL,
          enableShareTextInKeyboard = enableShareTextInKeyboard!!,
          shareTexts = shareTexts
      )
    }

    // Some parameters with default values were absent; the synthetic constructor
    // applies their defaults according to the mask.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ApiEmojiOld> = this.constructorRef ?:
        ApiEmojiOld::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
        String::class.java, String::class.java, List::class.java, List::class.java,
        Boolean::class.javaObjectType, WatermarkDetails::class.java, String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Arguments follow the declared property order, then the mask, whose set bits make Kotlin
    // substitute each declared default, and a null marker that only tells this constructor apart
    // from the primary one.
    return localConstructor.newInstance(
        imageId,
        emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
        url,
        webpURL,
        shareTrackers,
        impressionTrackers,
        enableWatermark,
        watermarkDetails,
        enlargeAudioURL,
        sendAudioURL,
        enableShareTextInKeyboard,
        shareTexts,
        mask,
        null
    )
  }

  /**
   * Passes every property, including null ones, to the writer in the same order as the options
   * table, so the output uses the names fromJson reads back.
   */
  override fun toJson(writer: JsonWriter, value_: ApiEmojiOld?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageId")
    nullableIntAdapter.toJson(writer, value_.imageId)
    writer.name("emoji")
    stringAdapter.toJson(writer, value_.emoji)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("webpURL")
    nullableStringAdapter.toJson(writer, value_.webpURL)
    writer.name("shareTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value_.shareTrackers)
    writer.name("impressionTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
    writer.name("enableWatermark")
    nullableBooleanAdapter.toJson(writer, value_.enableWatermark)
    writer.name("watermarkDetails")
    nullableWatermarkDetailsAdapter.toJson(writer, value_.watermarkDetails)
    writer.name("enlargeAudioURL")
    nullableStringAdapter.toJson(writer, value_.enlargeAudioURL)
    writer.name("sendAudioURL")
    nullableStringAdapter.toJson(writer, value_.sendAudioURL)
    writer.name("enableShareTextInKeyboard")
    booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
    writer.name("shareTexts")
    nullableListOfShareTextsAdapter.toJson(writer, value_.shareTexts)
    writer.endObject()
  }
}
