/*
 * Converts ApiSticker to and from JSON with Moshi, handing each property to an adapter obtained
 * once from the supplied Moshi instance. fromJson reads the fields of one object into locals in
 * any order and records in a bitmask which optional properties appeared. When all of them appeared
 * it calls the constructor directly; otherwise it calls a reflective constructor that lets the
 * class fill in its own defaults for the absent ones. That constructor is looked up once and
 * cached in a field shared by later calls, while toJson writes every property back in a fixed
 * order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ShareTexts
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

public class ApiStickerJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiSticker>() {
  /**
   * The position of each name here is what selectName returns, so it must match both the branch
   * numbers in fromJson and the mask bits. For example, "shareURL" sits at index 8 and clears bit
   * 1 shl 8, which is 0x100.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "currentVersion",
      "backgroundColor", "fixedWidthTiny", "fixedWidthSmall", "fixedWidthMedium",
      "fixedWidthFull", "provider", "shareURL", "shareTexts", "enableShareTextInKeyboard",
      "url", "useMascotHead", "useUserProvidedText", "customTextDetails", "rawResourcesURL",
      "translatedOTFText", "customHeadDetails", "gender", "isHeadSupported", "watermarkDetails",
      "layers", "enableWatermark", "impressionTrackers", "shareTrackers", "watermarkType",
      "shareTextSettings")

  /**
   * One adapter per distinct type is shared by every property of that type, and the name passed is
   * the first property that uses it. The primitive Int type rejects JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * Uses the boxed Int type, so a JSON null for currentVersion comes back as null rather than
   * being rejected.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "currentVersion")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "backgroundColor")

  private val nullableFixedWidthAdapter: JsonAdapter<FixedWidth?> =
      moshi.adapter<FixedWidth?>(FixedWidth::class.java, emptySet(), "fixedWidthTiny")

  private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
      moshi.adapter<List<ShareTexts>?>(Types.newParameterizedType(List::class.java,
      ShareTexts::class.java), emptySet(), "shareTexts")

  /**
   * Uses the primitive type, so JSON null here returns null, which fromJson turns into an
   * unexpectedNull error for each boolean property.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(),
      "enableShareTextInKeyboard")

  private val nullableCustomTextDetailsAdapter: JsonAdapter<CustomTextDetails?> =
      moshi.adapter<CustomTextDetails?>(CustomTextDetails::class.java, emptySet(),
      "customTextDetails")

  private val nullableCustomHeadDetailsAdapter: JsonAdapter<CustomHeadDetails?> =
      moshi.adapter<CustomHeadDetails?>(CustomHeadDetails::class.java, emptySet(),
      "customHeadDetails")

  private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
      moshi.adapter<WatermarkDetails?>(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "layers")

  private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
      moshi.adapter<List<Tracker>?>(Types.newParameterizedType(List::class.java, Tracker::class.java),
      emptySet(), "impressionTrackers")

  private val nullableShareTextSettingsAdapter: JsonAdapter<ShareTextSettings?> =
      moshi.adapter<ShareTextSettings?>(ShareTextSettings::class.java, emptySet(),
      "shareTextSettings")

  /**
   * Holds the reflective constructor once it has been found. If two threads arrive at the same
   * time, both may look it up, but each stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ApiSticker>? = null

  /**
   * Fixed label for debugging output; it reveals no field values.
   */
  public override fun toString(): String = "GeneratedJsonAdapter(${"ApiSticker"})"

  /**
   * Reads one JSON object into ApiSticker. Absent keys leave their locals at their starting
   * values, repeated keys overwrite earlier ones, and an absent or null id throws.
   */
  public override fun fromJson(reader: JsonReader): ApiSticker {
    var id: Int? = null
    var currentVersion: Int? = null
    var backgroundColor: String? = null
    var fixedWidthTiny: FixedWidth? = null
    var fixedWidthSmall: FixedWidth? = null
    var fixedWidthMedium: FixedWidth? = null
    var fixedWidthFull: FixedWidth? = null
    var provider: String? = null
    var shareURL: String? = null
    var shareTexts: List<ShareTexts>? = null
    // False is only a placeholder so the value fits a primitive parameter. When the key is absent,
    // the mask bit tells the reflective constructor to use the class default instead.
    var enableShareTextInKeyboard: Boolean? = false
    var url: String? = null
    var useMascotHead: Boolean? = false
    var useUserProvidedText: Boolean? = false
    var customTextDetails: CustomTextDetails? = null
    var rawResourcesURL: String? = null
    var translatedOTFText: String? = null
    var customHeadDetails: CustomHeadDetails? = null
    var gender: String? = null
    var isHeadSupported: Boolean? = false
    var watermarkDetails: WatermarkDetails? = null
    var layers: List<String>? = null
    var enableWatermark: Boolean? = false
    var impressionTrackers: List<Tracker>? = null
    var shareTrackers: List<Tracker>? = null
    var watermarkType: String? = null
    var shareTextSettings: ShareTextSettings? = null
    // Starts with all 32 bits set. Each optional property clears bit 1 shl its options index when
    // its key is read, and bit 0 (id) and bits 27 to 31 are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the options index of the next name, or -1 when the name is not in the list.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown values must still be consumed, or the next hasNext and selectName would read
          // the wrong tokens.
          reader.skipValue()
        }
        // id has no mask bit because it has no default: null throws here, and a missing key throws
        // later at construction.
        0 -> id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          currentVersion = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null replaces the
          // default instead of being treated as absent.
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          backgroundColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          fixedWidthTiny = nullableFixedWidthAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          fixedWidthSmall = nullableFixedWidthAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          fixedWidthMedium = nullableFixedWidthAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          fixedWidthFull = nullableFixedWidthAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          shareURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          // An explicit null is an error for this flag, unlike leaving the key out, which keeps
          // the default.
          enableShareTextInKeyboard =
              booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          useMascotHead = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("useMascotHead", "useMascotHead", reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          useUserProvidedText = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("useUserProvidedText", "useUserProvidedText", reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          customTextDetails = nullableCustomTextDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          rawResourcesURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00008000.inv()
        }
        16 -> {
          translatedOTFText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00010000.inv()
        }
        17 -> {
          customHeadDetails = nullableCustomHeadDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00020000.inv()
        }
        18 -> {
          gender = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00040000.inv()
        }
        19 -> {
          isHeadSupported = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
          mask0 = mask0 and 0x00080000.inv()
        }
        20 -> {
          watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00100000.inv()
        }
        21 -> {
          layers = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00200000.inv()
        }
        22 -> {
          enableWatermark = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
          mask0 = mask0 and 0x00400000.inv()
        }
        23 -> {
          impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
          mask0 = mask0 and 0x00800000.inv()
        }
        24 -> {
          shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
          mask0 = mask0 and 0x01000000.inv()
        }
        25 -> {
          watermarkType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x02000000.inv()
        }
        26 -> {
          shareTextSettings = nullableShareTextSettingsAdapter.fromJson(reader)
          mask0 = mask0 and 0x04000000.inv()
        }
        else -> Unit
      }
    }
    // Checks that the object closes properly before any construction, so malformed input fails
    // here.
    reader.endObject()
    // Equal only when bits 1 to 26 are all cleared, meaning every optional key was present. For
    // example, JSON holding only id and url leaves bit 3 and others set, so it goes to the
    // reflective path.
    if (mask0 == 0xf8000001.toInt()) {
      // Every value came from the JSON, so defaults are not needed and the primary constructor
      // runs without reflection.
      return ApiSticker(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          currentVersion = currentVersion,
          backgroundColor = backgroundColor,
          fixedWidthTiny = fixedWidthTiny,
          fixedWidthSmall = fixedWidthSmall,
          fixedWidthMedium = fixedWidthMedium,
          fixedWidthFull = fixedWidthFull,
          provider = provider,
          shareURL = shareURL,
          shareTexts = shareTexts,
          enableShareTextInKeyboard = enableShareTextInKeyboard!!,
          url = url,
          useMascotHead = useMascotHead!!,
          useUserProvidedText = useUserProvidedText!!,
          customTextDetails = customTextDetails,
          rawResourcesURL = rawResourcesURL,
          translatedOTFText = translatedOTFText,
          customHeadDetails = customHeadDetails,
          gender = gender,
          isHeadSupported = isHeadSupported!!,
          watermarkDetails = watermarkDetails,
          layers = layers,
          enableWatermark = enableWatermark!!,
          impressionTrackers = impressionTrackers,
          shareTrackers = shareTrackers,
          watermarkType = watermarkType,
          shareTextSettings = shareTextSettings,
      )
    }
    // Reached when at least one optional key was missing. The synthetic constructor reads the
    // mask, and for each set bit it ignores the argument passed and applies the default.
    var constructor = constructorRef
    if (constructor == null) {
      // The types must follow the primary constructor's parameter order exactly, then come the int
      // mask and the marker. Adding, removing or reordering ApiSticker properties requires
      // updating this list, the options list and the mask constants together.
      constructor = ApiSticker::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, FixedWidth::class.java,
          FixedWidth::class.java, FixedWidth::class.java, FixedWidth::class.java,
          String::class.java, String::class.java, List::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, CustomTextDetails::class.java, String::class.java,
          String::class.java, CustomHeadDetails::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, WatermarkDetails::class.java, List::class.java,
          Boolean::class.javaPrimitiveType, List::class.java, List::class.java, String::class.java,
          ShareTextSettings::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
    }
    // The argument order matches the lookup above. Placeholders for absent keys are discarded
    // because their mask bits are still set.
    return constructor!!.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        currentVersion,
        backgroundColor,
        fixedWidthTiny,
        fixedWidthSmall,
        fixedWidthMedium,
        fixedWidthFull,
        provider,
        shareURL,
        shareTexts,
        enableShareTextInKeyboard,
        url,
        useMascotHead,
        useUserProvidedText,
        customTextDetails,
        rawResourcesURL,
        translatedOTFText,
        customHeadDetails,
        gender,
        isHeadSupported,
        watermarkDetails,
        layers,
        enableWatermark,
        impressionTrackers,
        shareTrackers,
        watermarkType,
        shareTextSettings,
        mask0,
        null,
    )
  }

  /**
   * Writes each property under its JSON name in the same order as the options list. Whether null
   * values appear in the output is decided by the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: ApiSticker?) {
    // A null sticker is rejected rather than written as JSON null; callers that need null must
    // wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // id is a primitive, so it is always written as a number.
    intAdapter.toJson(writer, value_.id)
    writer.name("currentVersion")
    nullableIntAdapter.toJson(writer, value_.currentVersion)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("fixedWidthTiny")
    nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthTiny)
    writer.name("fixedWidthSmall")
    nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthSmall)
    writer.name("fixedWidthMedium")
    nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthMedium)
    writer.name("fixedWidthFull")
    nullableFixedWidthAdapter.toJson(writer, value_.fixedWidthFull)
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value_.provider)
    writer.name("shareURL")
    nullableStringAdapter.toJson(writer, value_.shareURL)
    writer.name("shareTexts")
    nullableListOfShareTextsAdapter.toJson(writer, value_.shareTexts)
    writer.name("enableShareTextInKeyboard")
    // The booleans are non-null properties, so they are always written as true or false.
    booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("useMascotHead")
    booleanAdapter.toJson(writer, value_.useMascotHead)
    writer.name("useUserProvidedText")
    booleanAdapter.toJson(writer, value_.useUserProvidedText)
    writer.name("customTextDetails")
    nullableCustomTextDetailsAdapter.toJson(writer, value_.customTextDetails)
    writer.name("rawResourcesURL")
    nullableStringAdapter.toJson(writer, value_.rawResourcesURL)
    writer.name("translatedOTFText")
    nullableStringAdapter.toJson(writer, value_.translatedOTFText)
    writer.name("customHeadDetails")
    nullableCustomHeadDetailsAdapter.toJson(writer, value_.customHeadDetails)
    writer.name("gender")
    nullableStringAdapter.toJson(writer, value_.gender)
    writer.name("isHeadSupported")
    booleanAdapter.toJson(writer, value_.isHeadSupported)
    writer.name("watermarkDetails")
    nullableWatermarkDetailsAdapter.toJson(writer, value_.watermarkDetails)
    writer.name("layers")
    nullableListOfStringAdapter.toJson(writer, value_.layers)
    writer.name("enableWatermark")
    booleanAdapter.toJson(writer, value_.enableWatermark)
    writer.name("impressionTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
    writer.name("shareTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value_.shareTrackers)
    writer.name("watermarkType")
    nullableStringAdapter.toJson(writer, value_.watermarkType)
    writer.name("shareTextSettings")
    nullableShareTextSettingsAdapter.toJson(writer, value_.shareTextSettings)
    // Closes the object; reading it back with fromJson gives every key present, so it takes the
    // direct constructor path.
    writer.endObject()
  }
}
