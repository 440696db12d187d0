/*
 * Converts DrawerCategoryDTO to and from JSON with Moshi. fromJson reads the object once and sends
 * each known key through a member adapter built from the shared Moshi instance. It records in a
 * bitmask which defaulted fields arrived, then builds the DTO either with the plain constructor or
 * through a cached reflective constructor that fills in Kotlin defaults. toJson writes all seven
 * fields back in a fixed order. Unknown keys are skipped, and a JSON null or an absent id or name
 * throws a JsonDataException.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.PaginationDetails
import java.lang.reflect.Constructor

internal class DrawerCategoryDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DrawerCategoryDTO>() {
  /**
   * Each name's position here is the index selectName returns, so the branch numbers in fromJson
   * must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "paginationDetails",
      "suggestionDrawerAspectRatio", "suggestionDrawerContentPlaceholderAspectRatio",
      "enableContentPrediction", "contentTypes")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "name")

  private val nullablePaginationDetailsAdapter: JsonAdapter<PaginationDetails?> =
      moshi.adapter(PaginationDetails::class.java, emptySet(), "paginationDetails")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "suggestionDrawerAspectRatio")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enableContentPrediction")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "contentTypes")

  /**
   * Looked up on first need and then reused; concurrent first calls may each look it up and store
   * an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DrawerCategoryDTO>? = null

  /**
   * 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DrawerCategoryDTO").append(')') }

  override fun fromJson(reader: JsonReader): DrawerCategoryDTO {
    var id: Int? = null
    var name: Map<String, String>? = null
    var paginationDetails: PaginationDetails? = null
    var suggestionDrawerAspectRatio: Float? = 0f
    var suggestionDrawerContentPlaceholderAspectRatio: Float? = 0f
    var enableContentPrediction: Boolean? = false
    var contentTypes: List<String>? = null
    // Bit i stands for constructor parameter i and is cleared when that key is read; bits 0 and 1
    // (id, name) are never cleared because those parameters have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value must be
          // consumed here.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
              "name", reader)
        }
        2 -> {
          // Null is accepted and still clears bit 2, so an explicit JSON null yields a null field
          // rather than the DTO's default.
          paginationDetails = nullablePaginationDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          suggestionDrawerAspectRatio = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestionDrawerAspectRatio", "suggestionDrawerAspectRatio",
               reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          suggestionDrawerContentPlaceholderAspectRatio = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestionDrawerContentPlaceholderAspectRatio",
               "suggestionDrawerContentPlaceholderAspectRatio", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          enableContentPrediction = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableContentPrediction", "enableContentPrediction", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          contentTypes = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "contentTypes", "contentTypes", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        else -> {
        //do nothing
        }
      }
    }
    reader.endObject()
    // 0xffffff83 has bits 2 through 6 cleared, meaning every defaulted field was present. Example:
    // with contentTypes absent, bit 6 stays set, mask0 is 0xffffffc3, and the reflective path
    // runs.
    if (mask0 == 0xffffff83.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DrawerCategoryDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          paginationDetails = paginationDetails,
          suggestionDrawerAspectRatio = suggestionDrawerAspectRatio!!,
          suggestionDrawerContentPlaceholderAspectRatio =
              suggestionDrawerContentPlaceholderAspectRatio!!,
          enableContentPrediction = enableContentPrediction!!,
          contentTypes = contentTypes!!
      )
    } else {
      // The synthetic constructor takes the seven fields, then the mask and a marker; each
      // parameter whose bit is still set gets its Kotlin default instead of the value passed.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DrawerCategoryDTO> = this.constructorRef ?:
          DrawerCategoryDTO::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Map::class.java, PaginationDetails::class.java, Float::class.javaPrimitiveType,
           Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // id and name are checked only after the whole object is read, so a missing one raises
      // missingProperty rather than unexpectedNull.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          paginationDetails,
          suggestionDrawerAspectRatio,
          suggestionDrawerContentPlaceholderAspectRatio,
          enableContentPrediction,
          contentTypes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DrawerCategoryDTO?) {
    // Nullable values must go through nullSafe(), which handles null before this adapter is
    // reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every name is written, including paginationDetails when it is null; that value goes to the
    // nullable adapter.
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    mapOfStringStringAdapter.toJson(writer, value_.name)
    writer.name("paginationDetails")
    nullablePaginationDetailsAdapter.toJson(writer, value_.paginationDetails)
    writer.name("suggestionDrawerAspectRatio")
    floatAdapter.toJson(writer, value_.suggestionDrawerAspectRatio)
    writer.name("suggestionDrawerContentPlaceholderAspectRatio")
    floatAdapter.toJson(writer, value_.suggestionDrawerContentPlaceholderAspectRatio)
    writer.name("enableContentPrediction")
    booleanAdapter.toJson(writer, value_.enableContentPrediction)
    writer.name("contentTypes")
    listOfStringAdapter.toJson(writer, value_.contentTypes)
    writer.endObject()
  }
}
