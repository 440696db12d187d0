/*
 * Converts DumpEntry to and from a JSON object keyed uploadType, retryHistory, events and localId,
 * passing each value to an adapter obtained from Moshi. fromJson gathers the values in locals. It
 * then builds the entry through either the plain constructor or a cached reflective
 * default-arguments constructor, and finally assigns localId on the result. toJson writes all four
 * keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Generated JSON adapter for [DumpEntry] from [com.squareup.moshi.JsonClass]. */
internal class DumpEntryJsonAdapter(moshi: Moshi) : JsonAdapter<DumpEntry>() {
  /**
   * Filled on the first read that omits retryHistory, then reused; volatile so other threads see
   * the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DumpEntry>? = null

  /**
   * selectName returns each name's index in this list, so the when branches in fromJson depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uploadType", "retryHistory",
      "events", "localId")

  private val uploadTypeAdapter: JsonAdapter<UploadType> =
      moshi.adapter(UploadType::class.java, emptySet(), "uploadType")

  private val nullableRetryHistoryAdapter: JsonAdapter<RetryHistory?> =
      moshi.adapter(RetryHistory::class.java, emptySet(), "retryHistory")

  private val contentEventAdapter: JsonAdapter<ContentEvent> =
      moshi.adapter(ContentEvent::class.java, emptySet(), "events")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "localId")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("DumpEntry").append(')') }

  public override fun fromJson(reader: JsonReader): DumpEntry {
    var uploadType: UploadType? = null
    var retryHistory: RetryHistory? = null
    var events: ContentEvent? = null
    var localId: Int? = null
    // Bit 1 is cleared once retryHistory has been read; otherwise its default is used.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uploadType = uploadTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadType",
            "uploadType", reader)
        1 -> {
          retryHistory = nullableRetryHistoryAdapter.fromJson(reader)
          // -1 with bit value 2 cleared gives -3; an explicit JSON null still clears the bit and
          // is passed on as null.
          mask = mask and 2.inv()
        }
        2 -> events = contentEventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events",
            "events", reader)
        3 -> localId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localId",
            "localId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: DumpEntry
    // Example: JSON without retryHistory leaves mask at -1, so the reflective constructor supplies
    // retryHistory's default; with the key present, mask is -3 and the plain constructor runs.
    // uploadType and events throw missingProperty on both paths when absent.
    if (mask == -3) {
      result = DumpEntry(
          uploadType = uploadType ?: throw Util.missingProperty("uploadType", "uploadType", reader),
          retryHistory = retryHistory,
          events = events ?: throw Util.missingProperty("events", "events", reader)
      )
    } else {
      // Call the synthetic default-arguments constructor so missing values take their defaults.
      val localConstructor: Constructor<DumpEntry> = this.constructorRef
          ?: DumpEntry::class.java.getDeclaredConstructor(UploadType::class.java,
              RetryHistory::class.java, ContentEvent::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the looked-up signature: the three properties, the mask whose set bits
      // select defaults, and null for the marker parameter.
      result = localConstructor.newInstance(
          uploadType ?: throw Util.missingProperty("uploadType", "uploadType", reader),
          retryHistory,
          events ?: throw Util.missingProperty("events", "events", reader),
          mask,
          null
      )
    }
    // localId is set after construction; an absent key keeps the value the instance was built
    // with, while a JSON null already threw inside the loop.
    result.localId = localId ?: result.localId
    return result
  }

  /**
   * A null value throws rather than writing JSON null; retryHistory is written through the
   * nullable adapter.
   */
  public override fun toJson(writer: JsonWriter, value: DumpEntry?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uploadType")
    uploadTypeAdapter.toJson(writer, value.uploadType)
    writer.name("retryHistory")
    nullableRetryHistoryAdapter.toJson(writer, value.retryHistory)
    writer.name("events")
    contentEventAdapter.toJson(writer, value.events)
    writer.name("localId")
    intAdapter.toJson(writer, value.localId)
    writer.endObject()
  }
}
