/*
 * Converts LocationData to and from a JSON object for Moshi. fromJson matches keys by index
 * against a shared options table and records which fields appeared in a bitmask. It then uses the
 * plain constructor when all five keys arrived, or else Kotlin's defaults constructor, which is
 * looked up once by reflection and cached. toJson writes all five keys in a fixed order and
 * rejects a null value.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocationDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocationData>() {
    /**
     * Order here defines the indices selectName returns, so it must match the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "latitude",
            "longitude",
            "locationAccuracy",
            "locationPermissionStatus",
            "timeStamp"
        )
    /**
     * One nullable String adapter serves all five fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "latitude"
    )

    @Volatile
    private var constructorRef: Constructor<LocationData>? = null
    override fun toString(): String {
        return "GeneratedJsonAdapter(LocationData)"
    }

    override fun fromJson(reader: JsonReader): LocationData {
        reader.beginObject()
        // All bits start set and each field read clears its bit, so set bits mark keys absent from
        // the JSON; a JSON null that is present still clears its bit.
        var mask0 = -1
        var latitude: String? = null
        var longitude: String? = null
        var locationAccuracy: String? = null
        var locationPermissionStatus: String? = null
        var timeStamp: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    latitude = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    longitude = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    locationAccuracy = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    locationPermissionStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    timeStamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON members
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with bits 0 to 4 cleared, meaning all five keys were present; if only latitude
        // and longitude came, mask0 is -4 and the else branch runs.
        if (mask0 == -32) {
            return LocationData(
                latitude,
                longitude,
                locationAccuracy,
                locationPermissionStatus,
                timeStamp
            )
        } else {
            // Local copy of the volatile cache; concurrent first calls may each do the lookup and
            // store equal results.
            var constructorRef = constructorRef
            if (constructorRef == null) {
                // Kotlin's synthetic defaults constructor takes the five values, then the int
                // mask, then a marker parameter.
                constructorRef = LocationData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            // Set mask bits make the constructor use each parameter's default instead of the
            // passed null.
            return constructorRef!!.newInstance(
                latitude,
                longitude,
                locationAccuracy,
                locationPermissionStatus,
                timeStamp,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LocationData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        // Null fields are still handed to the writer, which may drop the name and value depending
        // on its serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        nullableStringAdapter.toJson(writer, value.longitude)
        writer.name("locationAccuracy")
        nullableStringAdapter.toJson(writer, value.locationAccuracy)
        writer.name("locationPermissionStatus")
        nullableStringAdapter.toJson(writer, value.locationPermissionStatus)
        writer.name("timeStamp")
        nullableStringAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }
}
