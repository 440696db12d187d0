/*
 * Reads and writes WebSearchProvider.Bobble as a JSON object with the single key type, ignoring
 * any other keys. When type is present, fromJson builds the object directly. When type is absent,
 * it calls a reflected constructor, cached in constructorRef, so the declared default is used.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Auto-generated Moshi adapter for WebSearchProvider.Bobble
 */
class WebSearchProvider_BobbleJsonAdapter(
    moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<WebSearchProvider.Bobble>() {
          
    private val options = com.squareup.moshi.JsonReader.Options.of("type")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")   

    override fun toString(): String = "GeneratedJsonAdapter(WebSearchProvider.Bobble)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): WebSearchProvider.Bobble {       
        reader.beginObject()                                                

        var type: String? = null        
        // Bit 0 tracks type and stays set until a type value is read.
        var mask0 = -1
        
        while (reader.hasNext()) {           
            when (reader.selectName(options)) {
                -1 -> {

                    reader.skipName()
                    reader.skipValue()
                }
         
                0 -> {  
                        type = stringAdapter.fromJson(reader)
                        if (type == null) {
                            throw com.squareup.moshi.internal.Util.unexpectedNull("type", "type", reader)
                        }
                        // -1 and 1.inv() leaves -2, the value checked after the loop.
                        mask0 = mask0 and 1.inv()  
                }       
            }
        }         
        reader.endObject()         
        
        // -2 means type was read and is non-null, so the cast below holds.
        if (mask0 == -2) {
            @Suppress("UNCHECKED_CAST") 

            
        return WebSearchProvider.Bobble(
            type = type as String,
        )
        }
        val defaultConstructorMarker: Any? = null

         

        // Found once by reflection, with a trailing int mask and marker parameter, then kept for
        // later calls.
        val localConstructor: Constructor<WebSearchProvider.Bobble> = this.constructorRef ?:
        WebSearchProvider.Bobble::class.java.getDeclaredConstructor(
            String::class.java, 
            Int::class.javaPrimitiveType, 
            com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
     
            // With mask0 still -1, type is passed as null and bit 0 tells the constructor to use
            // its default instead.
            return localConstructor.newInstance(   
         type,
            mask0,
            defaultConstructorMarker,
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter, value_: WebSearchProvider.Bobble?,
    ) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<WebSearchProvider.Bobble>? = null

}
