/*
 * Converts SmartSuggestionConfig.Ordering to and from a JSON object with the keys typingState and
 * nonTypingState. Both keys use one shared list-of-OrderItem adapter obtained from Moshi. fromJson
 * records in a bitmask which keys were present. When both were read it calls the constructor
 * directly; otherwise it uses a cached reflective constructor so that missing keys take their
 * default values.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmartSuggestionConfig_OrderingJsonAdapter(moshi: Moshi) :
    JsonAdapter<SmartSuggestionConfig.Ordering>() {
  /**
   * selectName returns the index in this list, 0 for typingState and 1 for nonTypingState, which
   * the when branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("typingState",
      "nonTypingState")

  private val listOfOrderItemAdapter: JsonAdapter<List<SmartSuggestionConfig.OrderItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SmartSuggestionConfig.OrderItem::class.java), emptySet(), "typingState")

  @Volatile
  private var constructorRef: Constructor<SmartSuggestionConfig.Ordering>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SmartSuggestionConfig.Ordering").append(')')
      }

  override fun fromJson(reader: JsonReader): SmartSuggestionConfig.Ordering {
    // Starts with every bit set. Each key that is read clears its own bit (typingState bit 0,
    // nonTypingState bit 1), so any bit still set marks an absent key.
    var mask0 = -1
    var typingState: List<SmartSuggestionConfig.OrderItem>? = null
    var nonTypingState: List<SmartSuggestionConfig.OrderItem>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          typingState = listOfOrderItemAdapter.fromJson(reader)
          // An explicit JSON null is rejected rather than treated as absent, because the property
          // is a non-null list.
          if (typingState == null) {
            throw Util.unexpectedNull("typingState", "typingState", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          nonTypingState = listOfOrderItemAdapter.fromJson(reader)
          if (nonTypingState == null) {
            throw Util.unexpectedNull("nonTypingState", "nonTypingState", reader)
          }
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits were cleared, so every argument came from JSON. An object
    // with only nonTypingState leaves the mask at 0xfffffffd and takes the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SmartSuggestionConfig.Ordering(
        typingState = typingState as List<SmartSuggestionConfig.OrderItem>,
        nonTypingState = nonTypingState as List<SmartSuggestionConfig.OrderItem>
      )
    } else {
      // Kotlin's default-argument constructor takes the mask plus a marker, and each set bit makes
      // it use the default for that parameter. The lookup is kept in constructorRef so that later
      // calls skip it.
      val localConstructor: Constructor<SmartSuggestionConfig.Ordering> = this.constructorRef ?:
          SmartSuggestionConfig.Ordering::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
      typingState,
      nonTypingState,
      mask0,
      null
	    )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SmartSuggestionConfig.Ordering?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("typingState")
    listOfOrderItemAdapter.toJson(writer, value_.typingState)
    writer.name("nonTypingState")
    listOfOrderItemAdapter.toJson(writer, value_.nonTypingState)
    writer.endObject()
  }
}
