/*
 * Converts ApiContentInfo to and from a JSON object with two required keys, type and data. Moshi
 * supplies both field adapters once, at construction. fromJson reads the keys in any order and
 * builds the object only after the closing brace. toJson always writes type first, then data.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

public class ApiContentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ApiContentInfo>() {
  /**
   * selectName returns 0 for type and 1 for data, matching the when branches below; any other key
   * gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * The qualifier set holding a StringWrapper instance makes Moshi use the adapter registered for
   * that annotation, not the plain StringWrapperPojo adapter.
   */
  private val stringWrapperPojoAtStringWrapperAdapter:
      JsonAdapter<StringWrapperAdapter.StringWrapperPojo> =
      moshi.adapter(StringWrapperAdapter.StringWrapperPojo::class.java,
      setOf(StringWrapper()), "data")

  /**
   * Capacity 36 is exact: 21 prefix characters, 14 for the name and one closing parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiContentInfo").append(')') }

  public override fun fromJson(reader: JsonReader): ApiContentInfo {
    var type: String? = null
    var data_: StringWrapperAdapter.StringWrapperPojo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key given as JSON null fails here, while an absent key fails later at construction. A
        // repeated key overwrites the earlier value.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> data_ =
            stringWrapperPojoAtStringWrapperAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiContentInfo(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ApiContentInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("data")
    stringWrapperPojoAtStringWrapperAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
