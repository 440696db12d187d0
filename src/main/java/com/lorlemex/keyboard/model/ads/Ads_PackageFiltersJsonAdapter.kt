/*
 * Converts Ads.PackageFilters to and from JSON with Moshi, for an object holding two optional
 * string lists under the keys blacklisted and whitelisted. Reading matches each key by its index
 * in a fixed options table and sends both values through one shared list adapter. Writing emits
 * both keys in a fixed order and hands null lists to that adapter as they are.
 */
package com.lorlemex.keyboard.model.ads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class Ads_PackageFiltersJsonAdapter(moshi: Moshi) :
    JsonAdapter<Ads.PackageFilters>() {
  /**
   * Order matters here: selectName returns 0 for blacklisted and 1 for whitelisted, and the when
   * in fromJson depends on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("blacklisted", "whitelisted")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "blacklisted")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Ads.PackageFilters").append(')')
  }

  public override fun fromJson(reader: JsonReader): Ads.PackageFilters {
    reader.beginObject()
    var blacklisted: List<String>? = null
    var whitelisted: List<String>? = null
    while (reader.hasNext()) {
      // An unmatched key gives -1 and is skipped together with its value, so extra fields are
      // ignored; a key that appears twice keeps the later list.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> blacklisted = this.nullableListOfStringAdapter.fromJson(reader)
        1 -> whitelisted = this.nullableListOfStringAdapter.fromJson(reader)
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    return Ads.PackageFilters(
      blacklisted = blacklisted,
      whitelisted = whitelisted
    )
  }

  public override fun toJson(writer: JsonWriter, uval: Ads.PackageFilters?) {
    if (uval == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("blacklisted")
    this.nullableListOfStringAdapter.toJson(writer, uval.blacklisted)
    writer.name("whitelisted")
    this.nullableListOfStringAdapter.toJson(writer, uval.whitelisted)
    writer.endObject()
  }
}
