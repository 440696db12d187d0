/*
 * Converts ContentEvent objects to and from JSON objects through Moshi. Each field is handed to
 * one of four shared adapters: nullable String, primitive Int, nullable Long, and nullable List of
 * Tracker. fromJson matches each key to its index in options and collects the values into locals.
 * It uses mask0 to record whether displayDurationMs appeared, then builds the object either
 * directly or through a reflective constructor cached in constructorRef. toJson writes all
 * eighteen keys in options order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

class ContentEventJsonAdapter(moshi: Moshi) : JsonAdapter<ContentEvent>() {
  /**
   * selectName returns a key's position in this list, and each branch in fromJson depends on that
   * position. Inserting a name in the middle would shift every later index. Index 4 "webpUrl" maps
   * to stickerWebpUrl, and index 5 "gifUrl" maps to stickerGifUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code",
      "contentId", "teamId", "url", "webpUrl", "gifUrl", "displayDurationMs",
      "brandCampaignId", "event", "contentType", "icon", "title", "subtitle1", "subtitle2",
      "tapToShareTimeoutMs", "impressionTrackers", "shareTrackers", "deeplink")

  /**
   * This one adapter serves all thirteen String fields. The trailing name only labels errors
   * raised while looking up the adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * This is the only non-nullable adapter, used just for displayDurationMs.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "displayDurationMs")

  /**
   * javaObjectType selects the boxed Long, so a JSON null can become a null tapToShareTimeoutMs.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tapToShareTimeoutMs")

  /**
   * Builds the parameterized type List<Tracker>, and the adapter is shared by impressionTrackers
   * and shareTrackers.
   */
  private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(),
      "impressionTrackers")

  /**
   * Filled on first use of the default-value path. If two threads race, the reflective lookup may
   * run twice, but both store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ContentEvent>? = null

  /**
   * 34 is the exact length of "GeneratedJsonAdapter(ContentEvent)": 21 characters, plus 12 for the
   * name, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ContentEvent").append(')') }

  override fun fromJson(reader: JsonReader): ContentEvent {
    // Starts at 0 rather than null so the reflective call always receives a value for the
    // primitive int slot. That value is ignored while bit 6 of mask0 is still set.
    var displayDurationMs: Int? = 0
    reader.beginObject()

    // Each bit still set marks a parameter that takes its default value
    var mask0 = -1
    var code: String? = null
    var contentId: String? = null
    var teamId: String? = null
    var url: String? = null
    var webpUrl: String? = null
    var gifUrl: String? = null
    var brandCampaignId: String? = null
    var event: String? = null
    var contentType: String? = null
    var icon: String? = null
    var title: String? = null
    var subtitle1: String? = null
    var subtitle2: String? = null
    var tapToShareTimeoutMs: Long? = null
    var impressionTrackers: List<Tracker>? = null
    var shareTrackers: List<Tracker>? = null
    var deeplink: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards a whole nested object or array, so unknown structured values are
          // passed over too.
          reader.skipValue()
        }
        0 -> code = nullableStringAdapter.fromJson(reader)
        1 -> contentId = nullableStringAdapter.fromJson(reader)
        2 -> teamId = nullableStringAdapter.fromJson(reader)
        3 -> url = nullableStringAdapter.fromJson(reader)
        4 -> webpUrl = nullableStringAdapter.fromJson(reader)
        5 -> gifUrl = nullableStringAdapter.fromJson(reader)
        6 -> {
          // An explicit JSON null here is an error and does not fall back to the default. Only a
          // missing key uses the default.
          displayDurationMs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "displayDurationMs", "displayDurationMs", reader)
          // Bit 6 matches parameter position 6, displayDurationMs. For example, -1 and 0x40.inv()
          // gives -65, which is all bits set except bit 6.
          mask0 = mask0 and 0x40.inv()
        }
        7 -> brandCampaignId = nullableStringAdapter.fromJson(reader)
        8 -> event = nullableStringAdapter.fromJson(reader)
        9 -> contentType = nullableStringAdapter.fromJson(reader)
        10 -> icon = nullableStringAdapter.fromJson(reader)
        11 -> title = nullableStringAdapter.fromJson(reader)
        12 -> subtitle1 = nullableStringAdapter.fromJson(reader)
        13 -> subtitle2 = nullableStringAdapter.fromJson(reader)
        14 -> tapToShareTimeoutMs = nullableLongAdapter.fromJson(reader)
        15 -> impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
        16 -> shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
        17 -> deeplink = nullableStringAdapter.fromJson(reader)
        else -> {
        }
      }
    }
    // endObject consumes the closing brace so the reader is left after this object for the caller.
    reader.endObject()
    // The mask equals 0x40.inv() only if the displayDurationMs key was read. A repeated key just
    // overwrites its local variable, so the last value wins.
    if (mask0 == 0x40.inv()) {
      return ContentEvent(
          code = code,
          contentId = contentId,
          teamId = teamId,
          url = url,
          stickerWebpUrl = webpUrl,
          stickerGifUrl = gifUrl,
          displayDurationMs = displayDurationMs as Int,
          brandCampaignId = brandCampaignId,
          event = event,
          contentType = contentType,
          icon = icon,
          title = title,
          subtitle1 = subtitle1,
          subtitle2 = subtitle2,
          tapToShareTimeoutMs = tapToShareTimeoutMs,
          impressionTrackers = impressionTrackers,
          shareTrackers = shareTrackers,
          deeplink = deeplink
      )
    } else {
      // Fall back to the synthetic constructor so the missing field gets its default value
      val localConstructor: Constructor<ContentEvent> = this.constructorRef
          ?: ContentEvent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaObjectType,
          List::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the parameter types listed above. mask0 fills the Int slot
      // after deeplink, and null fills the marker slot.
      return localConstructor.newInstance(
          code,
          contentId,
          teamId,
          url,
          webpUrl,
          gifUrl,
          displayDurationMs,
          brandCampaignId,
          event,
          contentType,
          icon,
          title,
          subtitle1,
          subtitle2,
          tapToShareTimeoutMs,
          impressionTrackers,
          shareTrackers,
          deeplink,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected here. Callers that need nulls must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ContentEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("teamId")
    nullableStringAdapter.toJson(writer, value_.teamId)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("webpUrl")
    nullableStringAdapter.toJson(writer, value_.stickerWebpUrl)
    writer.name("gifUrl")
    nullableStringAdapter.toJson(writer, value_.stickerGifUrl)
    writer.name("displayDurationMs")
    intAdapter.toJson(writer, value_.displayDurationMs)
    writer.name("brandCampaignId")
    nullableStringAdapter.toJson(writer, value_.brandCampaignId)
    writer.name("event")
    nullableStringAdapter.toJson(writer, value_.event)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle1")
    nullableStringAdapter.toJson(writer, value_.subtitle1)
    writer.name("subtitle2")
    nullableStringAdapter.toJson(writer, value_.subtitle2)
    writer.name("tapToShareTimeoutMs")
    nullableLongAdapter.toJson(writer, value_.tapToShareTimeoutMs)
    writer.name("impressionTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
    writer.name("shareTrackers")
    nullableListOfTrackerAdapter.toJson(writer, value_.shareTrackers)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.endObject()
  }
}
