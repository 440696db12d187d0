/*
 * Moshi adapter that reads and writes UserDataRequest as a JSON object of six nullable fields.
 * fromJson records which keys appeared in a bitmask. When all six appeared, it calls the plain
 * constructor. Otherwise it calls a reflected defaults constructor, cached after the first lookup,
 * and passes it the mask so the missing fields take their declared defaults. toJson writes the six
 * names in a fixed order.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserDataRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UserDataRequest>() {
  /**
   * The order here fixes the indices that selectName returns, and the when branches in fromJson
   * rely on those indices.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("appId", "deviceId", "appVersion", "sdkVersion", "clientId",
      "locationData")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "appId")

  private val nullableLocationDataAdapter: JsonAdapter<LocationData?> =
      moshi.adapter(LocationData::class.java, emptySet(),
      "locationData")

  @Volatile
  private var constructorRef: Constructor<UserDataRequest>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserDataRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): UserDataRequest {
    var appId: String? = null
    var deviceId: String? = null
    var appVersion: String? = null
    var sdkVersion: String? = null
    var clientId: String? = null
    var locationData: LocationData? = null
    // All bits start set, and each key present clears its own bit, from bit 0 for appId up to bit
    // 5 for locationData. A key present with a JSON null still clears its bit, so the null is kept
    // instead of the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          appId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x01.inv()
        }
        1 -> {
          deviceId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x02.inv()
        }
        2 -> {
          appVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x04.inv()
        }
        3 -> {
          sdkVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x08.inv()
        }
        4 -> {
          clientId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          locationData = nullableLocationDataAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // -0x40 has every bit set except the low six, which means every key was seen. If only clientId
    // was missing, the mask is -0x30 and the defaults path runs instead.
    if (mask0 == -0x40) {
      return UserDataRequest(
        appId,
        deviceId,
        appVersion,
        sdkVersion,
        clientId,
        locationData
      )
    }
    // Some fields were absent: use the synthetic constructor that fills in their defaults
    val localConstructor: Constructor<UserDataRequest> = this.constructorRef
        ?: UserDataRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, LocationData::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      appId,
      deviceId,
      appVersion,
      sdkVersion,
      clientId,
      locationData,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserDataRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value_.appId)

    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)

    writer.name("appVersion")
    nullableStringAdapter.toJson(writer, value_.appVersion)

    writer.name("sdkVersion")
    nullableStringAdapter.toJson(writer, value_.sdkVersion)

    writer.name("clientId")
    nullableStringAdapter.toJson(writer, value_.clientId)

    writer.name("locationData")
    nullableLocationDataAdapter.toJson(writer, value_.locationData)

    writer.endObject()
  }
}
