/*
 * Converts Cta to and from a JSON object by hand with Moshi. fromJson reads each recognised key
 * into a local variable in one pass, then checks the four required strings. It then builds a Cta
 * through the normal constructor or through Kotlin's default-argument constructor, chosen by a bit
 * mask; that constructor is looked up reflectively once and cached. toJson writes the same eleven
 * keys back and leaves out ctaType, so ctaType is re-derived from type on the next read.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Note: `ctaType` is @Transient so it is intentionally not serialized/deserialized.
 */
class CtaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Cta>() {
  /**
   * selectName returns the index of the matched key, so this order must match the when branches in
   * fromJson: 0 is type and 10 is spkg.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "type",
      "text",
      "txtc",
      "bgcr",
      "isrc",
      "iasc",
      "dplk",
      "curl",
      "stxt",
      "surl",
      "spkg",
    )

  /**
   * Used for the four required fields, where a JSON null is rejected as unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "iconSource")

  /**
   * Filled by the first read that lacks spkg. Concurrent first reads may each look the constructor
   * up before one of them is stored.
   */
  @Volatile
  private var constructorRef: Constructor<Cta>? = null

  override fun fromJson(reader: JsonReader): Cta {
    var type: String? = null
    var text: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
    var iconSource: String? = null
    var iconAspectRatio: String? = null
    var deeplink: String? = null
    var clickUrl: String? = null
    var shareText: String? = null
    var shareUrl: String? = null
    var sharePackageName: String? = null

    reader.beginObject()
    // With all bits set, every parameter that has a default takes it. Bit 0x400 is parameter index
    // 10 (sharePackageName), and bit 0x800 (ctaType) is never cleared.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws here, while an absent key is only caught after the loop by
        // missingProperty. If a key is repeated, its last value wins.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        2 -> textColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColor", "txtc", reader)
        3 -> backgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor", "bgcr", reader)
        4 -> iconSource = nullableStringAdapter.fromJson(reader)
        5 -> iconAspectRatio = nullableStringAdapter.fromJson(reader)
        6 -> deeplink = nullableStringAdapter.fromJson(reader)
        7 -> clickUrl = nullableStringAdapter.fromJson(reader)
        8 -> shareText = nullableStringAdapter.fromJson(reader)
        9 -> shareUrl = nullableStringAdapter.fromJson(reader)
        10 -> {
          sharePackageName = nullableStringAdapter.fromJson(reader)
          // This bit is cleared even when spkg is an explicit null, so that null is passed through
          // rather than defaulted.
          mask = mask and 0x400.inv()
        }
        -1 -> {
          // Unknown keys are consumed together with their whole value, so the next hasNext lands
          // on the following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // -1 with bit 0x400 cleared is -1025, so this branch runs exactly when spkg was present;
    // otherwise mask stays -1.
    if (mask == -1025) {
      // sharePackageName was read; only ctaType takes its default value.
      return Cta(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        textColor = textColor ?: throw Util.missingProperty("textColor", "txtc", reader),
        backgroundColor = backgroundColor ?: throw Util.missingProperty("backgroundColor", "bgcr", reader),
        iconSource = iconSource,
        iconAspectRatio = iconAspectRatio,
        deeplink = deeplink,
        clickUrl = clickUrl,
        shareText = shareText,
        shareUrl = shareUrl,
        sharePackageName = sharePackageName,
      )
    }

    // Masked constructor is generated for missing optional params.
    val ctor = constructorRef ?: run {
      // The parameter list must match the default-argument constructor: the eleven strings, then
      // CtaType, the Int mask and the marker class.
      val c = Cta::class.java.getDeclaredConstructor(
        String::class.java, // type
        String::class.java, // text
        String::class.java, // textColor
        String::class.java, // backgroundColor
        String::class.java, // iconSource
        String::class.java, // iconAspectRatio
        String::class.java, // deeplink
        String::class.java, // clickUrl
        String::class.java, // shareText
        String::class.java, // shareUrl
        String::class.java, // sharePackageName
        CtaType::class.java, // ctaType
        Int::class.javaPrimitiveType, // mask
        Util.DEFAULT_CONSTRUCTOR_MARKER,
      )
      constructorRef = c
      c
    }
    // ctaType and the marker are passed as null. The set mask bits make the constructor compute
    // ctaType from type and default sharePackageName to null.
    @Suppress("UNCHECKED_CAST")
    return ctor.newInstance(
      type ?: throw Util.missingProperty("type", "type", reader),
      text ?: throw Util.missingProperty("text", "text", reader),
      textColor ?: throw Util.missingProperty("textColor", "txtc", reader),
      backgroundColor ?: throw Util.missingProperty("backgroundColor", "bgcr", reader),
      iconSource,
      iconAspectRatio,
      deeplink,
      clickUrl,
      shareText,
      shareUrl,
      sharePackageName,
      null, // ctaType default
      mask,
      null,
    )
  }

  /**
   * Every key is written, including optional ones holding null. Whether those nulls appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Cta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("txtc")
    stringAdapter.toJson(writer, value_.textColor)
    writer.name("bgcr")
    stringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("isrc")
    nullableStringAdapter.toJson(writer, value_.iconSource)
    writer.name("iasc")
    nullableStringAdapter.toJson(writer, value_.iconAspectRatio)
    writer.name("dplk")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.name("curl")
    nullableStringAdapter.toJson(writer, value_.clickUrl)
    writer.name("stxt")
    nullableStringAdapter.toJson(writer, value_.shareText)
    writer.name("surl")
    nullableStringAdapter.toJson(writer, value_.shareUrl)
    writer.name("spkg")
    nullableStringAdapter.toJson(writer, value_.sharePackageName)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Cta)"
}
