/*
 * Reads and writes WebSearchResult as a JSON object whose only recognized key, suggestions, holds
 * an array of Suggestion objects; other keys are skipped. There is no default to fall back on, so
 * the key must appear with a non-null array or parsing fails.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Moshi

/**
 * Auto-generated Moshi adapter for WebSearchResult
 */
class WebSearchResultJsonAdapter(
    moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<WebSearchResult>() {
          
    private val options = com.squareup.moshi.JsonReader.Options.of("suggestions")
            
    /**
     * Built from a parameterized List of Suggestion type, so Moshi supplies a list adapter that
     * passes each element to the adapter it has for Suggestion.
     */
    private val listOfSuggestionAdapter: com.squareup.moshi.JsonAdapter<List<WebSearchResult.Suggestion>> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(java.util.List::class.java, WebSearchResult.Suggestion::class.java), emptySet(), "suggestions")  

    override fun toString(): String = "GeneratedJsonAdapter(WebSearchResult)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): WebSearchResult {       
        reader.beginObject()                                                

        var suggestions: List<WebSearchResult.Suggestion>? = null
        
        while (reader.hasNext()) {           
            when (reader.selectName(options)) {
                -1 -> {

                    reader.skipName()
                    reader.skipValue()
                }
         
                0 -> {  
                        suggestions = listOfSuggestionAdapter.fromJson(reader)
                        if (suggestions == null) {
                            // A key holding JSON null fails here, while an empty array is accepted
                            // as an empty list.
                            throw com.squareup.moshi.internal.Util.unexpectedNull("suggestions", "suggestions", reader)
                        }
               
                }     
            }
        }         
        reader.endObject()         
        
 
        // Reached when suggestions never appeared in the object.
        if (suggestions == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("suggestions", "suggestions", reader)
        }

            
        return WebSearchResult(
            suggestions = suggestions,
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter, value_: WebSearchResult?,
    ) {
        // Null values are refused; wrap the adapter with nullSafe to write JSON null.
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("suggestions")
        listOfSuggestionAdapter.toJson(writer, value_.suggestions)
        
        writer.endObject()
    }

}
