/*
 * Converts ApiMascotHeadStory.FixedWidthResourceStory to and from JSON with Moshi. height and
 * width are required integers, and the five format entries gif, png, jpg, webp and mp4 are
 * nullable objects read through one shared nested adapter. Reading records in a bit mask which
 * format keys appeared, on bits 2 to 6. When all five appear, the plain constructor is used.
 * Otherwise a cached defaults-aware constructor receives the mask, so each missing format takes
 * its declared default. Writing emits all seven properties in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * // JsonAdapter for:
 * ApiMascotHeadStory.FixedWidthResourceStory(
 *   height: Int,
 *   width: Int,
 *   gif: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?,
 *   png: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?,
 *   jpg: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?,
 *   webp: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?,
 *   mp4: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?,
 * )
 * ```
 */
class ApiMascotHeadStory_FixedWidthResourceStoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiMascotHeadStory.FixedWidthResourceStory>() {
  /**
   * Index order here gives the when-branch numbers. For the format keys it also matches the
   * constructor parameter position used as the mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "gif", "png", "jpg", "webp",
      "mp4")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "height")

  /**
   * Shared by all five format properties, so each nested object is parsed the same way.
   */
  private val nullableFixedWidthUrlStoryAdapter:
      JsonAdapter<ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?> =
      moshi.adapter(ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java, emptySet(),
      "gif")

  /**
   * The reflected constructor is cached once found; concurrent first calls may each perform the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiMascotHeadStory.FixedWidthResourceStory>? = null

  override fun fromJson(reader: JsonReader): ApiMascotHeadStory.FixedWidthResourceStory {
    var height: Int? = null
    var width: Int? = null
    var gif: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory? = null
    var png: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory? = null
    var jpg: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory? = null
    var webp: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory? = null
    var mp4: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory? = null
    // Bits 2 to 6 start set, one per format property; height and width, at positions 0 and 1, are
    // never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
          reader.skipName()
          reader.skipValue()
        }
          // A JSON null for height or width throws here; a missing key is reported after the loop
          // instead.
          0 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
          1 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
          2 -> {
              // An explicit JSON null still clears the bit, so a present null is kept rather than
              // replaced by the default.
              gif = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
              mask0 = mask0 and 0x4.inv()
            }
          3 -> {
              png = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
              mask0 = mask0 and 0x8.inv()
            }
          4 -> {
              jpg = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
              mask0 = mask0 and 0x10.inv()
            }
          5 -> {
              webp = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
              mask0 = mask0 and 0x20.inv()
            }
          6 -> {
              mp4 = nullableFixedWidthUrlStoryAdapter.fromJson(reader)
              mask0 = mask0 and 0x40.inv()
            }
        }
    }
    reader.endObject()
    // 0xffffff83 is -1 with 0x4, 0x8, 0x10, 0x20 and 0x40 cleared, so this matches only when every
    // format key was read.
    if (mask0 == 0xffffff83.toInt()) {
      // Every defaulted property was present, so the primary constructor can be used directly
      return ApiMascotHeadStory.FixedWidthResourceStory(
          height = height ?: throw Util.missingProperty("height", "height", reader),
          width = width ?: throw Util.missingProperty("width", "width", reader),
          gif = gif,
          png = png,
          jpg = jpg,
          webp = webp,
          mp4 = mp4
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<ApiMascotHeadStory.FixedWidthResourceStory>? =
          constructorRef
      if (localConstructor == null) {
        localConstructor =
            ApiMascotHeadStory.FixedWidthResourceStory::class.java.getDeclaredConstructor(
            Int::class.java, Int::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
      }
      // Example: {"height":100,"width":50,"png":null} leaves mask0 = 0xfffffff7. png keeps its
      // null, while gif, jpg, webp and mp4 take their defaults. The trailing null fills the marker
      // slot.
      return localConstructor!!.newInstance(
          height ?: throw Util.missingProperty("height", "height", reader),
          width ?: throw Util.missingProperty("width", "width", reader), gif, png, jpg,
          webp, mp4, mask0, null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiMascotHeadStory.FixedWidthResourceStory?) {
    // Null input is rejected; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // height and width go through the shared Int adapter, then the five formats follow, each
    // handed over even when null.
    writer.beginObject()
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("gif")
    nullableFixedWidthUrlStoryAdapter.toJson(writer, value_.gif)
    writer.name("png")
    nullableFixedWidthUrlStoryAdapter.toJson(writer, value_.png)
    writer.name("jpg")
    nullableFixedWidthUrlStoryAdapter.toJson(writer, value_.jpg)
    writer.name("webp")
    nullableFixedWidthUrlStoryAdapter.toJson(writer, value_.webp)
    writer.name("mp4")
    nullableFixedWidthUrlStoryAdapter.toJson(writer, value_.mp4)
    writer.endObject()
  }

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("ApiMascotHeadStory.FixedWidthResourceStory")
      append(')')
    } 
}
