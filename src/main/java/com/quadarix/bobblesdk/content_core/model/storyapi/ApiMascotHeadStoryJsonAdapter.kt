/*
 * Converts ApiMascotHeadStory to and from JSON objects with Moshi, handing each property to a type
 * adapter fetched once when this adapter is built. Reading goes through the object key by key,
 * matching names against a fixed option list, and keeps a bit mask of the defaulted properties it
 * has seen; gender is the only one tracked, on bit 8. If gender arrived, the plain constructor is
 * called. Otherwise a reflected defaults-aware constructor is looked up once, cached, and given
 * the mask. Writing emits all nine properties in a fixed order.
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
 * ApiMascotHeadStory(
 *   id: Long,
 *   categoryId: Int,
 *   name: String?,
 *   chinX: Float,
 *   chinY: Float,
 *   fixedWidthFull: FixedWidthResourceStory?,
 *   fixedWidthMedium: FixedWidthResourceStory?,
 *   fixedWidthSmall: FixedWidthResourceStory?,
 *   gender: String,
 * )
 * ```
 */
class ApiMascotHeadStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMascotHeadStory>() {
  /**
   * Option indices 0 to 8 are the branch numbers in fromJson's when, so adding or reordering a
   * name here means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "categoryId",
      "name",
      "chinX",
      "chinY",
      "fixedWidthFull",
      "fixedWidthMedium",
      "fixedWidthSmall",
      "gender"
  )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "categoryId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(),
      "name")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "chinX")

  /**
   * One adapter serves fixedWidthFull, fixedWidthMedium and fixedWidthSmall.
   */
  private val nullableFixedWidthResourceStoryAdapter:
      JsonAdapter<ApiMascotHeadStory.FixedWidthResourceStory?> =
      moshi.adapter(ApiMascotHeadStory.FixedWidthResourceStory::class.java, emptySet(),
      "fixedWidthFull")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "gender")

  @Volatile
  private var constructorRef: Constructor<ApiMascotHeadStory>? = null

  override fun fromJson(reader: JsonReader): ApiMascotHeadStory {
    var id: Long? = null
    var categoryId: Int? = null
    var name: String? = null
    var chinX: Float? = null
    var chinY: Float? = null
    var fixedWidthFull: ApiMascotHeadStory.FixedWidthResourceStory? = null
    var fixedWidthMedium: ApiMascotHeadStory.FixedWidthResourceStory? = null
    var fixedWidthSmall: ApiMascotHeadStory.FixedWidthResourceStory? = null
    var gender: String? = null
    // A set bit means that parameter was not read; bit 8 (0x100) is gender, so -1 means no
    // defaulted property has been seen yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
          // Unknown keys give -1 and are skipped with their value, so extra fields do not fail
          // parsing; a repeated known key simply overwrites its variable.
          reader.skipName()
          reader.skipValue()
        }
          // A JSON null for a non-null property throws unexpectedNull here, while an absent key is
          // only caught after the loop by missingProperty.
          0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          1 -> categoryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
            "categoryId", reader)
          2 -> name = nullableStringAdapter.fromJson(reader)
          3 -> chinX = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chinX", "chinX",
            reader)
          4 -> chinY = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chinY", "chinY",
            reader)
          5 -> fixedWidthFull = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
          6 -> {
              fixedWidthMedium = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
            }
          7 -> fixedWidthSmall = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
          8 -> {
              gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender",
                reader)
              // Clearing bit 8 records that gender was read: -1 with 0x100 cleared equals
              // 0x100.inv(), the value tested below.
              mask0 = mask0 and 0x100.inv()
            }
        }
    }
    reader.endObject()
    // Only gender decides the branch; id, categoryId, chinX and chinY have no mask bits and are
    // checked for presence in both paths. The cast of gender is sound because its branch throws on
    // null.
    if (mask0 == 0x100.inv()) {
      // Every defaulted property was present, so the primary constructor can be used directly
      return ApiMascotHeadStory(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          categoryId = categoryId ?: throw Util.missingProperty("categoryId", "categoryId", reader),
          name = name,
          chinX = chinX ?: throw Util.missingProperty("chinX", "chinX", reader),
          chinY = chinY ?: throw Util.missingProperty("chinY", "chinY", reader),
          fixedWidthFull = fixedWidthFull,
          fixedWidthMedium = fixedWidthMedium,
          fixedWidthSmall = fixedWidthSmall,
          gender = gender as String,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<ApiMascotHeadStory>? = constructorRef
      if (localConstructor == null) {
        // The parameters mirror the nine properties, followed by an Int mask and the marker type.
        // Kotlin applies a parameter's default when its mask bit is set.
        localConstructor = ApiMascotHeadStory::class.java.getDeclaredConstructor(Long::class.java,
            Int::class.java, String::class.java, Float::class.java, Float::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory::class.java,
            ApiMascotHeadStory.FixedWidthResourceStory::class.java, String::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
      }
      // Example: JSON without gender leaves mask0 = -1, so the null passed for gender is replaced
      // by its default. The trailing null fills the marker slot.
      return localConstructor!!.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          categoryId ?: throw Util.missingProperty("categoryId", "categoryId", reader), name,
          chinX ?: throw Util.missingProperty("chinX", "chinX", reader),
          chinY ?: throw Util.missingProperty("chinY", "chinY", reader), fixedWidthFull,
          fixedWidthMedium, fixedWidthSmall, gender, mask0, null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiMascotHeadStory?) {
    if (value_ == null) {
      // This adapter always expects a value; writing null needs nullSafe() wrapping.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("categoryId")
    intAdapter.toJson(writer, value_.categoryId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("chinX")
    floatAdapter.toJson(writer, value_.chinX)
    writer.name("chinY")
    floatAdapter.toJson(writer, value_.chinY)
    writer.name("fixedWidthFull")
    nullableFixedWidthResourceStoryAdapter.toJson(writer, value_.fixedWidthFull)
    writer.name("fixedWidthMedium")
    nullableFixedWidthResourceStoryAdapter.toJson(writer, value_.fixedWidthMedium)
    writer.name("fixedWidthSmall")
    nullableFixedWidthResourceStoryAdapter.toJson(writer, value_.fixedWidthSmall)
    writer.name("gender")
    stringAdapter.toJson(writer, value_.gender)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiMascotHeadStory").append(')')
    } 
}
