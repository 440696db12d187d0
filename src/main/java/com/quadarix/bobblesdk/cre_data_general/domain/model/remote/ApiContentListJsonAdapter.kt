/*
 * Reads and writes ApiContentList as a JSON object with six keys. Only contents has a default, so
 * fromJson records in mask0 whether that key appeared. If it did, the normal constructor is
 * called. If not, a reflectively found constructor takes the values plus the mask and fills in the
 * default. That Constructor is cached in constructorRef for later calls. The five nullable fields
 * accept JSON null, while contents rejects it.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor

public class ApiContentListJsonAdapter(moshi: Moshi) : JsonAdapter<ApiContentList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contents", "nextToken",
      "accessories", "expressions", "wigs", "recVersion")

  /**
   * Types.newParameterizedType gives Moshi the full List<ApiContentInfo> type, so each element is
   * decoded by the ApiContentInfo adapter.
   */
  private val listOfApiContentInfoAdapter: JsonAdapter<List<ApiContentInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiContentInfo::class.java),
      emptySet(), "contents")

  /**
   * Shared by nextToken and recVersion, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextToken")

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java),
      emptySet(), "accessories")

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
      emptySet(), "expressions")

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
      "wigs")

  /**
   * Volatile, so a Constructor stored by one thread is visible to others. Two racing threads may
   * each look it up and store an equivalent one.
   */
  @Volatile
  private var constructorRef: Constructor<ApiContentList>? = null

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiContentList").append(')') }

  public override fun fromJson(reader: JsonReader): ApiContentList {
    var contents: List<ApiContentInfo>? = null
    var nextToken: String? = null
    var accessories: List<Accessory>? = null
    var expressions: List<Expression>? = null
    var wigs: List<Wig>? = null
    var recVersion: String? = null
    // Each set bit marks a defaulted parameter that was not read. Starting at -1 treats every such
    // parameter as absent until its key is seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contents = listOfApiContentInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contents",
              "contents", reader)
          // Clears bit 0, the bit for contents, so -1 becomes 0xfffffffe, the value checked after
          // the loop.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> nextToken = nullableStringAdapter.fromJson(reader)
        2 -> accessories = nullableListOfAccessoryAdapter.fromJson(reader)
        3 -> expressions = nullableListOfExpressionAdapter.fromJson(reader)
        4 -> wigs = nullableListOfWigAdapter.fromJson(reader)
        5 -> recVersion = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ApiContentList(
          contents = contents as List<ApiContentInfo>,
          nextToken = nextToken,
          accessories = accessories,
          expressions = expressions,
          wigs = wigs,
          recVersion = recVersion
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiContentList> = this.constructorRef ?:
          ApiContentList::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          List::class.java, List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          contents,
          nextToken,
          accessories,
          expressions,
          wigs,
          recVersion,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ApiContentList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written. Whether a null field appears as JSON null depends on the writer's
    // serializeNulls setting.
    writer.name("contents")
    listOfApiContentInfoAdapter.toJson(writer, value.contents)
    writer.name("nextToken")
    nullableStringAdapter.toJson(writer, value.nextToken)
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value.accessories)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value.expressions)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value.wigs)
    writer.name("recVersion")
    nullableStringAdapter.toJson(writer, value.recVersion)
    writer.endObject()
  }
}
