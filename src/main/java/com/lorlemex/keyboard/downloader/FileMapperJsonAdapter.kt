/*
 * Converts FileMapper to and from a JSON object with the keys fileUrl and fileUri, using one
 * nullable String adapter from the Moshi instance for both values. Reading matches each name by
 * index against a prebuilt options table and builds the FileMapper after the closing brace.
 * Writing emits both keys in a fixed order.
 */
package com.lorlemex.keyboard.downloader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class FileMapperJsonAdapter(moshi: Moshi) : JsonAdapter<FileMapper>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is fileUrl and 1 is
     * fileUri.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fileUrl", "fileUri")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "fileUrl")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FileMapper").append(')')
    }

    override fun fromJson(reader: JsonReader): FileMapper {
        reader.beginObject()
        // Both start as null, so a key missing from the JSON gives a null field instead of an
        // error.
        var fileUrl: String? = null
        var fileUri: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fileUrl = nullableStringAdapter.fromJson(reader)
                1 -> fileUri = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FileMapper(fileUrl = fileUrl, fileUri = fileUri)
    }

    override fun toJson(writer: JsonWriter, mapper: FileMapper?) {
        // A null FileMapper is rejected here instead of being written as JSON null.
        if (mapper == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fileUrl")
        nullableStringAdapter.toJson(writer, mapper.fileUrl)
        writer.name("fileUri")
        nullableStringAdapter.toJson(writer, mapper.fileUri)
        writer.endObject()
    }
}
