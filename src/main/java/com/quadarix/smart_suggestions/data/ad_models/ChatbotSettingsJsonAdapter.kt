/*
 * Converts ChatbotSettings to and from a JSON object using Moshi. No property has a default value,
 * so there is no mask and no reflective constructor: every object is built through the primary
 * constructor. Packages and textMessage accept JSON null or may be absent, leaving them null. The
 * timeout must be present and non-null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * @see ChatbotSettings
 */
class ChatbotSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<ChatbotSettings>() {
            /**
             * The key order fixes the indices that selectName returns: 0 for packages, 1 for
             * textMessage and 2 for triggerTimeoutInMs.
             */
            private val options: JsonReader.Options = JsonReader.Options.of("packages", "textMessage",
                "triggerTimeoutInMs")
            private val nullableListOfStringAtNullableAnyNAdapter :
                    JsonAdapter<List<String>?> =
                    moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "packages")
            private val nullableStringAtNullableAnyNAdapter : JsonAdapter<String?> =
                    moshi.adapter(String::class.java, emptySet(), "textMessage")
            /**
             * The primitive long adapter never yields null itself. The elvis throw after it still
             * guards the declared nullable type.
             */
            private val longAtNullableAnyNAdapter : JsonAdapter<Long> =
                    moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "triggerTimeoutInMs")

            override fun toString(): String =
                    "GeneratedJsonAdapter(" + "ChatbotSettings" + ")"

            /**
             * Unlike the other adapters, this one declares a non-null return because it always
             * builds an object or throws.
             */
            override fun fromJson(reader: JsonReader): ChatbotSettings {
                var packages: List<String>? = null
                var textMessage: String? = null
                // Kept nullable so that the end of the object can tell an absent timeout from a
                // read one.
                var triggerTimeoutInMs: Long? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.selectName(options)) {
                        // An explicit null and a missing key both leave packages null.
                        0 -> packages =
                                nullableListOfStringAtNullableAnyNAdapter.fromJson(reader)
                        1 -> textMessage = nullableStringAtNullableAnyNAdapter.fromJson(reader)
                        // A JSON null for the timeout throws unexpectedNull.
                        2 -> triggerTimeoutInMs = longAtNullableAnyNAdapter.fromJson(reader) ?:
                                throw Util.unexpectedNull("triggerTimeoutInMs", "triggerTimeoutInMs",
                                        reader)
                        -1 -> {
                            // Unknown keys and their values are skipped.
                            reader.skipName()
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                // If the key never appeared, missingProperty throws instead of producing a zero
                // timeout.
                return ChatbotSettings(
                    packages = packages,
                    textMessage = textMessage,
                    triggerTimeoutInMs = triggerTimeoutInMs ?:
                            throw Util.missingProperty("triggerTimeoutInMs", "triggerTimeoutInMs",
                                    reader)
                )
            }

            /**
             * Writing a null settings object throws. Null packages or textMessage are written as
             * JSON null.
             */
            override fun toJson(writer: JsonWriter, value: ChatbotSettings?) {
                if (value == null) {
                    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("packages")
                nullableListOfStringAtNullableAnyNAdapter.toJson(writer, value.packages)
                writer.name("textMessage")
                nullableStringAtNullableAnyNAdapter.toJson(writer, value.textMessage)
                writer.name("triggerTimeoutInMs")
                longAtNullableAnyNAdapter.toJson(writer, value.triggerTimeoutInMs)
                writer.endObject()
            }
        }
