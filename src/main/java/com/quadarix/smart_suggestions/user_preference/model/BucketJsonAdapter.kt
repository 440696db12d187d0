/*
 * Converts Bucket objects to and from JSON objects using Moshi, handing each property to an
 * adapter for its type that is obtained once from the Moshi instance. Reading walks the object's
 * keys and records each property it finds in a bitmask. It then builds the Bucket with a direct
 * constructor call when every key was present, or otherwise through reflection with a constructor
 * that fills in defaults for the missing ones. Writing emits all seven keys in a fixed order, so
 * output from toJson can be read back by fromJson.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BucketJsonAdapter(moshi: Moshi) : JsonAdapter<Bucket>() {
  /**
   * These are the JSON key names, and some differ from the property they fill (type feeds name,
   * usageBoost feeds appUsageBoost); selectName returns a key's index in this list, which must
   * match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "syncInterval",
      "serverDrivenResetCoolDownTime", "weightage", "decayLogic", "usageBoost", "nonInteractionDecrease")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "syncIntervalInSec")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "weightage")

  private val decayLogicAdapter: JsonAdapter<DecayLogic?> = moshi.adapter(DecayLogic::class.java, emptySet(),
      "decayLogic")

  /**
   * One adapter serves both usageBoost and nonInteractionDecrease, because both properties share
   * the NonInteractionChangeLogic type.
   */
  private val nonInteractionChangeLogicAdapter: JsonAdapter<NonInteractionChangeLogic?> = moshi.adapter(
      NonInteractionChangeLogic::class.java, emptySet(), "appUsageBoost")

  @Volatile
  private var constructorRef: Constructor<Bucket>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(${"Bucket"})"

  public override fun fromJson(reader: JsonReader): Bucket {
    var name: String? = null
    var syncIntervalInSec: Long = 0L
    var serverDrivenResetCoolDownTimeInSec: Long = 0L
    var weightage: Float = 0.0F
    var decayLogic: DecayLogic? = null
    var appUsageBoost: NonInteractionChangeLogic? = null
    var appNonInteractionDecrease: NonInteractionChangeLogic? = null
    // Each bit still set marks a property that was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For the four non-null properties, a key that is present with a JSON null is rejected
          // here, whereas an absent key leaves its bit set so a default applies.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "type", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          syncIntervalInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncIntervalInSec",
              "syncInterval", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          serverDrivenResetCoolDownTimeInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "serverDrivenResetCoolDownTimeInSec", "serverDrivenResetCoolDownTime", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          weightage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weightage", "weightage",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // The three nullable properties accept an explicit null and still clear their bit, so
          // the Bucket gets null rather than its default.
          decayLogic = decayLogicAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          appUsageBoost = nonInteractionChangeLogicAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          appNonInteractionDecrease = nonInteractionChangeLogicAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is true only when all seven low bits were cleared, meaning every key appeared; name is
    // then known to be non-null, so the cast cannot fail.
    if (mask0 == 0x7f.inv()) {
      return Bucket(
          name = name as String,
          syncIntervalInSec = syncIntervalInSec,
          serverDrivenResetCoolDownTimeInSec = serverDrivenResetCoolDownTimeInSec,
          weightage = weightage,
          decayLogic = decayLogic,
          appUsageBoost = appUsageBoost,
          appNonInteractionDecrease = appNonInteractionDecrease,
      )
    }
    // Some properties were absent: use the synthetic constructor that fills in defaults
    val localConstructor: Constructor<Bucket> = this.constructorRef ?: Bucket::class.java.getDeclaredConstructor(
        String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Float::class.javaPrimitiveType, DecayLogic::class.java, NonInteractionChangeLogic::class.java,
        NonInteractionChangeLogic::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also { this.constructorRef = it }
    // The trailing Int mask tells Kotlin's default-argument constructor which arguments to replace
    // with defaults. For example, with only type and weightage present, bits 0x1 and 0x8 are
    // cleared, mask0 becomes -10, and its low bits 0x76 mark the other five properties for
    // defaults.
    return localConstructor.newInstance(
        name,
        syncIntervalInSec,
        serverDrivenResetCoolDownTimeInSec,
        weightage,
        decayLogic,
        appUsageBoost,
        appNonInteractionDecrease,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Bucket?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.name)
    writer.name("syncInterval")
    longAdapter.toJson(writer, value_.syncIntervalInSec)
    writer.name("serverDrivenResetCoolDownTime")
    longAdapter.toJson(writer, value_.serverDrivenResetCoolDownTimeInSec)
    writer.name("weightage")
    floatAdapter.toJson(writer, value_.weightage)
    writer.name("decayLogic")
    decayLogicAdapter.toJson(writer, value_.decayLogic)
    writer.name("usageBoost")
    nonInteractionChangeLogicAdapter.toJson(writer, value_.appUsageBoost)
    writer.name("nonInteractionDecrease")
    nonInteractionChangeLogicAdapter.toJson(writer, value_.appNonInteractionDecrease)
    writer.endObject()
  }
}
