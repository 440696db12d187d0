/*
 * Reads and writes SingleAdResponse as a JSON object with one required "ad" field, handing the
 * nested value to Moshi's adapter for CampaignAdModel in both directions. Unknown names are
 * skipped, and the response is built only after the closing brace is read.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SingleAdResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SingleAdResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ad")

    private val campaignAdModelAdapter: JsonAdapter<CampaignAdModel> =
        moshi.adapter(CampaignAdModel::class.java, emptySet(), "ad")

    override fun fromJson(reader: JsonReader): SingleAdResponse {
        var ad: CampaignAdModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws a JsonDataException as soon as it is read. This
                    // is separate from the missing-field error raised after the loop.
                    ad = campaignAdModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ad", "ad", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SingleAdResponse(
            ad = ad ?: throw Util.missingProperty("ad", "ad", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        response: SingleAdResponse?,
    ) {
        // A null response is rejected; a nullSafe() wrapper is needed to write JSON null.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ad")
        campaignAdModelAdapter.toJson(writer, response.ad)
        writer.endObject()
    }

    /**
     * The capacity of 38 matches the length of "GeneratedJsonAdapter(SingleAdResponse)".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SingleAdResponse").append(')')
    }
}
