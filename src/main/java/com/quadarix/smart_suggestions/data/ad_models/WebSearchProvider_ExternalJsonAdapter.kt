/*
 * Converts WebSearchProvider.External to and from a JSON object holding type and url, and skips
 * unknown keys. type may be left out and fall back on its default, but url is required and must be
 * non-null on both paths. A mask bit records whether type was read, which chooses between a direct
 * constructor call and a reflected defaults constructor cached in constructorRef.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Auto-generated Moshi adapter for WebSearchProvider.External
 */
class WebSearchProvider_ExternalJsonAdapter(
    moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<WebSearchProvider.External>() {
          
    private val options = com.squareup.moshi.JsonReader.Options.of("type", "url")
    /**
     * One String adapter reads and writes both type and url.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")   

    override fun toString(): String = "GeneratedJsonAdapter(WebSearchProvider.External)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): WebSearchProvider.External {       
        reader.beginObject()                                                

        var type: String? = null 
        var url: String? = null        
        // Bit 0 stays set until type is read. url leaves the mask alone because it has no default.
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
                        // -1 and 1.inv() gives -2, which is matched after the loop.
                        mask0 = mask0 and 1.inv()  
                }  
                1 -> {  
                        url = stringAdapter.fromJson(reader)
                        if (url == null) {
                            throw com.squareup.moshi.internal.Util.unexpectedNull("url", "url", reader)
                        }
                        
                }     
            }
        }         
        reader.endObject()         
        
        // -2 means type was given, so only url still needs checking before the plain constructor
        // runs.
        if (mask0 == -2) {
            @Suppress("UNCHECKED_CAST") 

            if (url == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("url", "url", reader)
        }

            
        return WebSearchProvider.External(
            type = type as String,
            url = url,
        )
        }
        val defaultConstructorMarker: Any? = null

         

        val localConstructor: Constructor<WebSearchProvider.External> = this.constructorRef ?:
        WebSearchProvider.External::class.java.getDeclaredConstructor(
            String::class.java, 
   String::class.java, 
            Int::class.javaPrimitiveType, 
            com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
       // url is required on this path too; only type may be missing.
       if (url == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("url", "url", reader)
        }
     
            // mask0 of -1 leaves bit 0 set, so type, passed here as null, is replaced by its
            // default.
            return localConstructor.newInstance(   
         type,
         url,
            mask0,
            defaultConstructorMarker,
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter, value_: WebSearchProvider.External?,
    ) {
        // Null values are refused; wrap the adapter with nullSafe to write JSON null.
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<WebSearchProvider.External>? = null

}
