/*
 * Converts StoryAdItem to and from JSON using its seven short keys. fromJson reads the object
 * once, keeps each value in a local and clears a bit in mask for each field that has a Kotlin
 * default. The final mask decides whether the plain constructor can be called or whether the
 * defaults-aware constructor must be looked up by reflection and cached in constructorRef. toJson
 * writes the same seven keys back.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import java.lang.reflect.Constructor

class StoryAdItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StoryAdItem>() {
  /**
   * The order of the keys sets the index selectName returns, from id as 0 up to rawd as 6, and the
   * when branches below depend on these numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "iats", "iatr", "vats",
      "vatr", "cta", "rawd")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imageAsset")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "imageAssetAspectRatio")

  private val nullableListOfCtaAdapter: JsonAdapter<List<Cta>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Cta::class.java), emptySet(),
      "cta")

  private val nullableApiStoryAdapter: JsonAdapter<ApiStory?> =
      moshi.adapter(ApiStory::class.java, emptySet(), "apiStory")

  /**
   * The constructor is stored after the first lookup, and Volatile lets other threads see the
   * stored reference; if two threads race, the only cost is a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StoryAdItem>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("StoryAdItem").append(')') }

  override fun fromJson(reader: JsonReader): StoryAdItem {
    var id: Int? = null
    var imageAsset: String? = null
    // The 0f is only a placeholder. If iatr or vatr is absent, its mask bit stays set and the
    // constructor applies the 1f default instead.
    var imageAssetAspectRatio: Float? = 0f
    var videoAsset: String? = null
    var videoAssetAspectRatio: Float? = 0f
    var cta: List<Cta>? = null
    var apiStory: ApiStory? = null
    // Bit n stands for constructor parameter n. Starting at -1 marks every default as still needed
    // until its key is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null id fails here at once, while a missing id fails later when the
          // constructor arguments are built.
          id = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          imageAsset = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          imageAssetAspectRatio = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("imageAssetAspectRatio", "iatr", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          videoAsset = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          videoAssetAspectRatio = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("videoAssetAspectRatio", "vatr", reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          cta = nullableListOfCtaAdapter.fromJson(reader)
          mask = mask and 0x00000020.inv()
        }
        6 -> {
          apiStory = nullableApiStoryAdapter.fromJson(reader)
          mask = mask and 0x00000040.inv()
        }
      }
    }
    reader.endObject()
    // The value 0xffffff81 has only bits 1 to 6 cleared, so this branch runs only when all six
    // optional keys were present. Bit 0 (id) and bits 7 and 8 (storyType and the payload) stay set
    // in both branches.
    if (mask == 0xffffff81.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StoryAdItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          imageAsset = imageAsset,
          imageAssetAspectRatio = imageAssetAspectRatio!!,
          videoAsset = videoAsset,
          videoAssetAspectRatio = videoAssetAspectRatio!!,
          cta = cta,
          apiStory = apiStory
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes default-constructor marker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StoryAdItem> = this.constructorRef ?:
          StoryAdItem::class.java.getDeclaredConstructor(Int::class.java,
           String::class.java, Float::class.java, String::class.java, Float::class.java, List::class.java,
          ApiStory::class.java, BobbleContent.Type::class.java, SmartSuggestionStoryResponsePayload::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The nulls passed for storyType and the payload are ignored because their mask bits are
      // set. For example, JSON with only id and vats clears just bit 3, so both aspect ratios
      // become 1f and storyType resolves to VIDEO.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          imageAsset,
          imageAssetAspectRatio,
          videoAsset,
          videoAssetAspectRatio,
          cta,
          apiStory,
          null,
          null,
          mask,
          null
      )
    }
  }

  /**
   * storyType and the payload are not written, so reading the output back recomputes storyType
   * from the assets.
   */
  override fun toJson(writer: JsonWriter, value: StoryAdItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("iats")
    nullableStringAdapter.toJson(writer, value.imageAsset)
    writer.name("iatr")
    floatAdapter.toJson(writer, value.imageAssetAspectRatio)
    writer.name("vats")
    nullableStringAdapter.toJson(writer, value.videoAsset)
    writer.name("vatr")
    floatAdapter.toJson(writer, value.videoAssetAspectRatio)
    writer.name("cta")
    nullableListOfCtaAdapter.toJson(writer, value.cta)
    writer.name("rawd")
    nullableApiStoryAdapter.toJson(writer, value.apiStory)
    writer.endObject()
  }
}
