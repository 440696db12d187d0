/*
 * Converts BobbleMemeModule.BobbleMemeSettings to and from a JSON object with the keys enable,
 * enableDirectSharing, layout, columnCount and webpExportSettings, using delegate adapters fetched
 * from Moshi once at construction. fromJson reads keys in any order into locals and clears one
 * mask bit per key read. It then builds the object with the primary constructor when every key was
 * seen, or with the cached default-argument constructor otherwise. toJson writes all five keys in
 * a fixed order.
 */
package com.quadarix.bobblesdk.content_core.interfaces

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.content_core.util.GifWebpExportSettings
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [BobbleMemeModule.BobbleMemeSettings].
 */
public class BobbleMemeModule_BobbleMemeSettingsJsonAdapter(moshi: Moshi) :
    JsonAdapter<BobbleMemeModule.BobbleMemeSettings>() {
  /**
   * selectName returns a key's index in this list, so the order here must match the branch numbers
   * and mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "enableDirectSharing",
      "layout", "columnCount", "webpExportSettings")

  /**
   * One primitive boolean adapter serves both enable and enableDirectSharing.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enable")

  private val layoutManagerTypeAdapter: JsonAdapter<LayoutManagerType> =
      moshi.adapter(LayoutManagerType::class.java, emptySet(), "layout")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "columnCount")

  private val gifWebpExportSettingsAdapter: JsonAdapter<GifWebpExportSettings> =
      moshi.adapter(GifWebpExportSettings::class.java, emptySet(), "webpExportSettings")

  /**
   * The reflective constructor is looked up at most once per thread race and shared afterwards; a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BobbleMemeModule.BobbleMemeSettings>? = null

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("BobbleMemeModule.BobbleMemeSettings").append(')') }

  public override fun fromJson(reader: JsonReader): BobbleMemeModule.BobbleMemeSettings {
    // These starting values are placeholders; whether a key was read is tracked only by mask0.
    var enable: Boolean? = false
    var enableDirectSharing: Boolean? = false
    var layout: LayoutManagerType? = null
    var columnCount: Int? = 0
    var webpExportSettings: GifWebpExportSettings? = null
    reader.beginObject()
    // Default-argument mask: a cleared bit marks a property that was read from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here instead of falling back to the default.
          enable = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enable", "enable", reader)
          mask0 = mask0 and 0x1.inv()
        }

        1 -> {
          enableDirectSharing = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableDirectSharing", "enableDirectSharing", reader)
          mask0 = mask0 and 0x2.inv()
        }

        2 -> {
          layout = layoutManagerTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("layout", "layout", reader)
          mask0 = mask0 and 0x4.inv()
        }

        3 -> {
          columnCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("columnCount", "columnCount", reader)
          mask0 = mask0 and 0x8.inv()
        }

        4 -> {
          webpExportSettings = gifWebpExportSettingsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("webpExportSettings", "webpExportSettings", reader)
          mask0 = mask0 and 0x10.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped too, or the reader would treat it as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with its five low bits cleared (0x1F) is -32, which means all keys were read.
    if (mask0 == -32) {
      // Every property was present: use the primary constructor.
      return BobbleMemeModule.BobbleMemeSettings(
          enable = enable as Boolean,
          enableDirectSharing = enableDirectSharing as Boolean,
          layout = layout as LayoutManagerType,
          columnCount = columnCount as Int,
          webpExportSettings = webpExportSettings as GifWebpExportSettings
      )
    }
    // Some properties are missing: let the synthetic constructor apply their defaults.
    val localConstructor: Constructor<BobbleMemeModule.BobbleMemeSettings> = this.constructorRef ?:
        BobbleMemeModule.BobbleMemeSettings::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            LayoutManagerType::class.java, Int::class.javaPrimitiveType,
            GifWebpExportSettings::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits tell the synthetic constructor which defaults to apply, and the trailing null fills
    // the marker parameter. For example, if only layout is missing, mask0 is -32 + 4 = -28, so
    // only layout's default is used.
    return localConstructor.newInstance(enable, enableDirectSharing, layout, columnCount,
        webpExportSettings, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: BobbleMemeModule.BobbleMemeSettings?) {
    if (value_ == null) {
      // A null value fails fast; nullSafe() handles nullable values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five fields are always written, with no skipping of defaults.
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.name("enableDirectSharing")
    booleanAdapter.toJson(writer, value_.enableDirectSharing)
    writer.name("layout")
    layoutManagerTypeAdapter.toJson(writer, value_.layout)
    writer.name("columnCount")
    intAdapter.toJson(writer, value_.columnCount)
    writer.name("webpExportSettings")
    gifWebpExportSettingsAdapter.toJson(writer, value_.webpExportSettings)
    writer.endObject()
  }
}
