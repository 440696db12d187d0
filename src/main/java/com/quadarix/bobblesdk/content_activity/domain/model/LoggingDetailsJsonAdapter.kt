/*
 * Converts LoggingDetails to and from a JSON object with four optional numeric keys. fromJson
 * records which keys it saw in a bit mask. When all four are present, it calls the plain
 * constructor. Otherwise it calls a cached default-arguments constructor found by reflection, so
 * omitted keys take the defaults declared in LoggingDetails.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Generated JSON adapter for [LoggingDetails] from [com.squareup.moshi.JsonClass]. */
public class LoggingDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<LoggingDetails>() {
  @Volatile
  private var constructorRef: Constructor<LoggingDetails>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("minimumNumActivities",
      "requestIntervalSeconds", "backOffDelaySeconds", "maxRetryCount")

  /**
   * Shared by both Int properties; longAdapter below likewise serves both Long properties.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "minimumNumActivities")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "requestIntervalSeconds")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LoggingDetails").append(')') }

  public override fun fromJson(reader: JsonReader): LoggingDetails {
    // These zeros reach the constructor only for absent keys, where the still-set mask bits make
    // it use the declared defaults instead.
    var minimumNumActivities: Int = 0
    var requestIntervalSeconds: Long = 0L
    var backOffDelaySeconds: Long = 0L
    var maxRetryCount: Int = 0
    // One bit per property, cleared when the property has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          minimumNumActivities = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("minimumNumActivities", "minimumNumActivities", reader)
          // Bits 1, 2, 4 and 8 belong to the four keys in options order; a JSON null for any key
          // throws unexpectedNull rather than falling back to the default.
          mask = mask and 1.inv()
        }
        1 -> {
          requestIntervalSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("requestIntervalSeconds", "requestIntervalSeconds", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          backOffDelaySeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("backOffDelaySeconds", "backOffDelaySeconds", reader)
          mask = mask and 4.inv()
        }
        3 -> {
          maxRetryCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("maxRetryCount", "maxRetryCount", reader)
          mask = mask and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with the low four bits cleared, meaning every key was present.
    if (mask == -16) {
      return LoggingDetails(
          minimumNumActivities = minimumNumActivities,
          requestIntervalSeconds = requestIntervalSeconds,
          backOffDelaySeconds = backOffDelaySeconds,
          maxRetryCount = maxRetryCount
      )
    }
    // Call the synthetic default-arguments constructor so missing values take their defaults.
    val localConstructor: Constructor<LoggingDetails> = this.constructorRef
        ?: LoggingDetails::class.java.getDeclaredConstructor(Int::class.java, Long::class.java,
            Long::class.java, Int::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: JSON holding only requestIntervalSeconds leaves mask at -1 and ~2 = -3. Bits 1, 4
    // and 8 stay set, so the result has minimumNumActivities 1, backOffDelaySeconds 5 and
    // maxRetryCount 5 alongside the interval that was read.
    return localConstructor.newInstance(minimumNumActivities, requestIntervalSeconds,
        backOffDelaySeconds, maxRetryCount, mask, null)
  }

  /**
   * Always writes all four keys, so reading the output back takes the plain constructor path; a
   * null value throws.
   */
  public override fun toJson(writer: JsonWriter, value: LoggingDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("minimumNumActivities")
    intAdapter.toJson(writer, value.minimumNumActivities)
    writer.name("requestIntervalSeconds")
    longAdapter.toJson(writer, value.requestIntervalSeconds)
    writer.name("backOffDelaySeconds")
    longAdapter.toJson(writer, value.backOffDelaySeconds)
    writer.name("maxRetryCount")
    intAdapter.toJson(writer, value.maxRetryCount)
    writer.endObject()
  }
}
