/*
 * Maps UserPersonalisationGlobalSettings to and from JSON under the keys enable,
 * clustersLastUpdatedTime, clustersApiCoolDownTime and buckets. fromJson reads the object and
 * records in a bitmask which keys appeared. If all four appeared it calls the constructor
 * directly; otherwise it calls the Kotlin default-arguments constructor, found by reflection and
 * cached. toJson always writes all four keys.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserPersonalisationGlobalSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserPersonalisationGlobalSettings>() {
  /**
   * selectName indices 0 to 3 map to the four properties and to bits 1, 2, 4 and 8 of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "clustersLastUpdatedTime",
      "clustersApiCoolDownTime", "buckets")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
      emptySet(), "enable")

  /**
   * One long adapter serves both time fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
      emptySet(), "clustersLastUpdatedTimeInSec")

  private val listOfBucketAdapter: JsonAdapter<List<Bucket>> =
      moshi.adapter<List<Bucket>>(Types.newParameterizedType(List::class.java, Bucket::class.java),
      emptySet(), "buckets")

  @Volatile
  private var constructorRef: Constructor<UserPersonalisationGlobalSettings>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "UserPersonalisationGlobalSettings" +
      ")"

  override fun fromJson(reader: JsonReader): UserPersonalisationGlobalSettings {
    // These starting values are placeholders. When a key is absent its bit stays set and the real
    // default comes from the data class, so the cool-down becomes 86400, not 0.
    var enable: Boolean? = false
    var clustersLastUpdatedTimeInSec: Long? = 0L
    var clustersApiCoolDownTimeInSec: Long? = 0L
    var buckets: List<Bucket>? = null
    // All bits start set and each key that is read clears its bit, so a set bit means the default
    // should be used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          clustersLastUpdatedTimeInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clustersLastUpdatedTimeInSec",
              "clustersLastUpdatedTime", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          clustersApiCoolDownTimeInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clustersApiCoolDownTimeInSec",
              "clustersApiCoolDownTime", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          buckets = listOfBucketAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buckets",
              "buckets", reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means the low four bits are all cleared, that is, every key was present. For
    // example, JSON with only enable gives mask0 0xfffffffe, so the reflective path fills in the
    // other three defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      UserPersonalisationGlobalSettings(
        enable = enable!!,
        clustersLastUpdatedTimeInSec = clustersLastUpdatedTimeInSec!!,
        clustersApiCoolDownTimeInSec = clustersApiCoolDownTimeInSec!!,
        buckets = buckets as List<Bucket>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          UserPersonalisationGlobalSettings::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // mask0 tells the synthetic constructor which arguments to replace with defaults, and the
      // trailing null fills the marker parameter.
      localConstructor.newInstance(enable, clustersLastUpdatedTimeInSec, clustersApiCoolDownTimeInSec,
          buckets, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserPersonalisationGlobalSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.name("clustersLastUpdatedTime")
    longAdapter.toJson(writer, value_.clustersLastUpdatedTimeInSec)
    writer.name("clustersApiCoolDownTime")
    longAdapter.toJson(writer, value_.clustersApiCoolDownTimeInSec)
    writer.name("buckets")
    listOfBucketAdapter.toJson(writer, value_.buckets)
    writer.endObject()
  }
}
