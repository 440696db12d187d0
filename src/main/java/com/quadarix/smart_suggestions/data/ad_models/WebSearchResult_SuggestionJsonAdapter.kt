/*
 * Maps WebSearchResult.Suggestion to and from a JSON object with one required string key,
 * searchString, and skips any other keys. fromJson throws if that key is missing or null, and
 * toJson writes it for every value.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Moshi

/**
 * Auto-generated Moshi adapter for WebSearchResult.Suggestion
 */
class WebSearchResult_SuggestionJsonAdapter(
    moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<WebSearchResult.Suggestion>() {
          
    /**
     * Index 0 from selectName below stands for searchString.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of("searchString")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "searchString")   

    override fun toString(): String = "GeneratedJsonAdapter(WebSearchResult.Suggestion)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): WebSearchResult.Suggestion {       
        reader.beginObject()                                                

        var searchString: String? = null        
        
        while (reader.hasNext()) {           
            when (reader.selectName(options)) {
                -1 -> {

                    // Unrecognized names are consumed together with their values so that reading
                    // stays aligned with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
         
                0 -> {  
                        // If searchString appears more than once, the last value read wins.
                        searchString = stringAdapter.fromJson(reader)
                        if (searchString == null) {
                            // A key present with JSON null is reported as an unexpected null.
                            throw com.squareup.moshi.internal.Util.unexpectedNull("searchString", "searchString", reader)
                        }
                        
                }     
            }
        }         
        reader.endObject()         
        
 
        // A key that never appeared is reported as a missing property.
        if (searchString == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("searchString", "searchString", reader)
        }

            
        return WebSearchResult.Suggestion(
            searchString = searchString,
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter, value_: WebSearchResult.Suggestion?,
    ) {
        // Null values are refused; wrap the adapter with nullSafe to write JSON null.
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("searchString")
        stringAdapter.toJson(writer, value_.searchString)
        
        writer.endObject()
    }

}
