/*
 * Reads and writes ApiMascotHead as a JSON object through per-type Moshi adapters. fromJson throws
 * when id, categoryId, chinX or chinY is missing or null, and it records in a bit mask whether
 * gender was supplied. When gender is present, the plain constructor is called. When it is absent,
 * Kotlin's defaults constructor is looked up by reflection once and cached, so the "unisex"
 * default applies. toJson writes all nine fields in declaration order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ApiMascotHeadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiMascotHead>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "categoryId", "name", "chinX",
      "chinY", "fixedWidthFull", "fixedWidthMedium", "fixedWidthSmall", "gender")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "categoryId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "chinX")

  private val fixedWidthResourceAdapter: JsonAdapter<FixedWidthResource?> =
      moshi.adapter(FixedWidthResource::class.java, emptySet(), "fixedWidthFull")

  private val genderAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "gender")

  @Volatile
  private var constructorRef: Constructor<ApiMascotHead>? = null

  override fun fromJson(reader: JsonReader): ApiMascotHead {
    var id: Long? = null
    var categoryId: Int? = null
    var name: String? = null
    var chinX: Float? = null
    var chinY: Float? = null
    var fixedWidthFull: FixedWidthResource? = null
    var fixedWidthMedium: FixedWidthResource? = null
    var fixedWidthSmall: FixedWidthResource? = null
    var gender: String? = null
    // Each set bit marks a constructor parameter that should take its default value. The mask
    // starts at -1, with every bit set, and only bit 8 (gender, the ninth parameter) is ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a primitive field fails immediately, while a missing key is only
        // detected after the loop.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        1 -> categoryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
            "categoryId", reader)

        2 -> name = stringAdapter.fromJson(reader)
        3 -> chinX = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chinX", "chinX",
            reader)

        4 -> chinY = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chinY", "chinY",
            reader)

        5 -> fixedWidthFull = fixedWidthResourceAdapter.fromJson(reader)
        6 -> fixedWidthMedium = fixedWidthResourceAdapter.fromJson(reader)
        7 -> fixedWidthSmall = fixedWidthResourceAdapter.fromJson(reader)
        8 -> {
          gender = genderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender",
              reader)

          // -0x101 has every bit set except 0x100, so -1 and -0x101 gives -0x101 and marks gender
          // as read.
          mask0 = mask0 and -0x101
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If mask0 still equals -0x101, gender was present, so every argument is known and the
    // constructor runs without reflection.
    return if (mask0 == -0x101) {
      ApiMascotHead(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          categoryId = categoryId ?: throw Util.missingProperty("categoryId", "categoryId", reader),
          name = name,
          chinX = chinX ?: throw Util.missingProperty("chinX", "chinX", reader),
          chinY = chinY ?: throw Util.missingProperty("chinY", "chinY", reader),
          fixedWidthFull = fixedWidthFull,
          fixedWidthMedium = fixedWidthMedium,
          fixedWidthSmall = fixedWidthSmall,
          gender = gender ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
      )
    } else {
      // The parameter types are the nine properties in order, then an Int for the mask and the
      // default marker type. The lookup only happens on the first call that lacks gender.
      val localConstructor: Constructor<ApiMascotHead> = this.constructorRef ?:
          ApiMascotHead::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, Float::class.javaPrimitiveType,
              Float::class.javaPrimitiveType, FixedWidthResource::class.java,
              FixedWidthResource::class.java, FixedWidthResource::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  this.constructorRef = it }
      // gender is passed as null while bit 8 stays set, so the constructor substitutes "unisex".
      // The trailing null fills the marker parameter, and the required fields are checked here
      // just as in the other branch.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          categoryId ?: throw Util.missingProperty("categoryId", "categoryId", reader),
          name,
          chinX ?: throw Util.missingProperty("chinX", "chinX", reader),
          chinY ?: throw Util.missingProperty("chinY", "chinY", reader),
          fixedWidthFull,
          fixedWidthMedium,
          fixedWidthSmall,
          gender,
          mask0,
          null,
      )
    }
  }

  /**
   * gender is always written, so a value that was read without gender is written back with
   * "unisex".
   */
  override fun toJson(writer: JsonWriter, value: ApiMascotHead?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("categoryId")
    intAdapter.toJson(writer, value.categoryId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("chinX")
    floatAdapter.toJson(writer, value.chinX)
    writer.name("chinY")
    floatAdapter.toJson(writer, value.chinY)
    writer.name("fixedWidthFull")
    fixedWidthResourceAdapter.toJson(writer, value.fixedWidthFull)
    writer.name("fixedWidthMedium")
    fixedWidthResourceAdapter.toJson(writer, value.fixedWidthMedium)
    writer.name("fixedWidthSmall")
    fixedWidthResourceAdapter.toJson(writer, value.fixedWidthSmall)
    writer.name("gender")
    genderAdapter.toJson(writer, value.gender)
    writer.endObject()
  }

  /**
   * 35 is the exact length: GeneratedJsonAdapter has 20 characters and ApiMascotHead has 13, plus
   * two parentheses.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter").append('(').append("ApiMascotHead").append(')') }
}
