/*
 * Converts MediationAlgoSettings to and from a JSON object with five keys (two booleans, two
 * floats and one long), matched by name through one Options table. Reading records each key seen
 * by clearing its bit in a mask. When all five were read the plain constructor is called;
 * otherwise the reflective defaults constructor fills the absent ones from the class declaration.
 * The boolean and float adapters are each shared by two properties, and the defaults constructor
 * is cached in a field after its first lookup. Writing always emits all five keys.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediationAlgoSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<MediationAlgoSettings>() {
  /**
   * The order of these names fixes the indexes returned by selectName and thus the bit each
   * property clears in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enableUserPersonalisation",
      "exploreUserPersonalisationPercentage", "enableEcpmOrdering", "exploreEcpmPercentage",
      "maxImpressionForExploration")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(), "enableUserPersonalisation")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      setOf(), "exploreUserPersonalisationPercentage")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      setOf(), "maxImpressionForExploration")

  @Volatile
  private var constructorRef: Constructor<MediationAlgoSettings>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MediationAlgoSettings").append(')')
  }

  override fun fromJson(reader: JsonReader): MediationAlgoSettings {
    // These starting values are placeholders: for any key not read, the mask makes the defaults
    // constructor use the declared default, so 0L here does not replace 200000L.
    var enableUserPersonalisation = false
    var exploreUserPersonalisationPercentage = 0f
    var enableEcpmOrdering = false
    var exploreEcpmPercentage = 0f
    var maxImpressionForExploration = 0L
    // A set bit marks a property that was absent and takes its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the five keys throws instead of falling back to the default.
          enableUserPersonalisation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableUserPersonalisation", "enableUserPersonalisation", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          exploreUserPersonalisationPercentage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreUserPersonalisationPercentage", "exploreUserPersonalisationPercentage", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          enableEcpmOrdering = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableEcpmOrdering", "enableEcpmOrdering", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          exploreEcpmPercentage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exploreEcpmPercentage", "exploreEcpmPercentage", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          maxImpressionForExploration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxImpressionForExploration", "maxImpressionForExploration", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five bits cleared gives -1 & ~0x1F = -32. For {"maxImpressionForExploration": 5} the
    // mask is -1 & ~0x10 = -17, which takes the path below.
    if (mask0 == -32) {
      return MediationAlgoSettings(
          enableUserPersonalisation = enableUserPersonalisation,
          exploreUserPersonalisationPercentage = exploreUserPersonalisationPercentage,
          enableEcpmOrdering = enableEcpmOrdering,
          exploreEcpmPercentage = exploreEcpmPercentage,
          maxImpressionForExploration = maxImpressionForExploration
      )
    }
    // Absent properties are filled in by the synthetic defaults constructor.
    val localConstructor: Constructor<MediationAlgoSettings> = this.constructorRef
        ?: MediationAlgoSettings::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask and a null marker follow the five values. With -17, bits 0 to 3 are set, so the two
    // flags and two percentages get false and 0f while the long keeps 5.
    return localConstructor.newInstance(enableUserPersonalisation, exploreUserPersonalisationPercentage,
        enableEcpmOrdering, exploreEcpmPercentage, maxImpressionForExploration, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MediationAlgoSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enableUserPersonalisation")
    booleanAdapter.toJson(writer, value_.enableUserPersonalisation)
    writer.name("exploreUserPersonalisationPercentage")
    floatAdapter.toJson(writer, value_.exploreUserPersonalisationPercentage)
    writer.name("enableEcpmOrdering")
    booleanAdapter.toJson(writer, value_.enableEcpmOrdering)
    writer.name("exploreEcpmPercentage")
    floatAdapter.toJson(writer, value_.exploreEcpmPercentage)
    writer.name("maxImpressionForExploration")
    longAdapter.toJson(writer, value_.maxImpressionForExploration)
    writer.endObject()
  }
}
