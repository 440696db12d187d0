/*
 * Converts UiConfiguration to and from a JSON object with the keys type, text, lightTheme and
 * darkTheme, read in any order, and skips all other keys. fromJson reads each value into a local
 * and uses a bit mask to record whether text was seen. If text was seen it calls the plain
 * constructor. If not, it calls a reflected defaults constructor that is looked up once and kept
 * in constructorRef. type and both themes must be present and non-null; text may be missing or
 * null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Auto-generated Moshi adapter for UiConfiguration
 */
class UiConfigurationJsonAdapter(
    moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<UiConfiguration>() {
          
    /**
     * Each name's position here is the index selectName returns below: 0 for type, 1 for text, 2
     * for lightTheme and 3 for darkTheme.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of("type", "text", "lightTheme", "darkTheme")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")         
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")
               
    /**
     * One Theme adapter serves both lightTheme and darkTheme.
     */
    private val themeAdapter: com.squareup.moshi.JsonAdapter<Theme> = moshi.adapter(Theme::class.java, emptySet(), "lightTheme") 

    override fun toString(): String = "GeneratedJsonAdapter(UiConfiguration)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): UiConfiguration {       
        reader.beginObject()                                                

        var type: String? = null                
        var  text: String? = null 
        var  lightTheme: Theme? = null
        var  darkTheme: Theme? = null
        // All bits start set. Bit 1 is cleared only when a text key is read, and the final value
        // decides which constructor runs.
        var mask0 = -1
        
        while (reader.hasNext()) {           
            when (reader.selectName(options)) {
                -1 -> {

                    // Keys not in options give -1 and are dropped together with their whole value,
                    // including nested objects.
                    reader.skipName()
                    reader.skipValue()
                }
         
                0 -> {  
                        type = stringAdapter.fromJson(reader)
                        if (type == null) {
                            // A type key present with a JSON null fails here; a type key that is
                            // missing entirely is caught after the loop.
                            throw com.squareup.moshi.internal.Util.unexpectedNull("type", "type", reader)
                        }
                }    
                1 -> {  
                    
                    text = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 even when the value read is null: -1 and 2.inv() gives -3, the
                    // value tested after the loop.
                    mask0 = mask0 and 2.inv()   
                }   
                
                2 -> {  
                        lightTheme = themeAdapter.fromJson(reader)
                        if (lightTheme == null) {
                            throw com.squareup.moshi.internal.Util.unexpectedNull("lightTheme", "lightTheme", reader)
                        }
               
                }  
                3 -> {  
                        darkTheme = themeAdapter.fromJson(reader)
                        if (darkTheme == null) {
                            throw com.squareup.moshi.internal.Util.unexpectedNull("darkTheme", "darkTheme", reader)
                        }
               
                }    
            
            }
        }         
        reader.endObject()         
        
        // -3 means text appeared in the input, so every argument is known and no reflection is
        // needed.
        if (mask0 == -3) {
             
        if (type == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("type", "type", reader)
        }

        if (lightTheme == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("lightTheme", "lightTheme", reader)
        }

        if (darkTheme == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("darkTheme", "darkTheme", reader)
        }

            
        return UiConfiguration(
            type = type,
            text = text,
            lightTheme = lightTheme,
            darkTheme = darkTheme,
        )

        }
        val defaultConstructorMarker: Any? = null

         

        // Reached only when text never appeared, leaving mask0 at -1. The constructor that takes
        // the four fields plus an int mask and a marker is found by reflection on first use and
        // then reused.
        val localConstructor: Constructor<UiConfiguration> = this.constructorRef ?:
        UiConfiguration::class.java.getDeclaredConstructor(
            String::class.java, 
   String::class.java, 
   Theme::class.java, 
   Theme::class.java, 
            Int::class.javaPrimitiveType, 
            com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
       if (type == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("type", "type", reader)
        }

        if (lightTheme == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("lightTheme", "lightTheme", reader)
        }

        if (darkTheme == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("darkTheme", "darkTheme", reader)
        }
     
            // mask0 of -1 keeps bit 1 set, which tells the constructor to use its default for text
            // in place of the null passed here.
            return localConstructor.newInstance(   
         type, 
         text, 
        lightTheme, 
        darkTheme,
            mask0,
            defaultConstructorMarker,
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter, value_: UiConfiguration?,
    ) {
        // A null value is rejected rather than written as JSON null; wrapping the adapter with
        // nullSafe handles that case.
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        
        writer.name("lightTheme")
        themeAdapter.toJson(writer, value_.lightTheme)
        
        writer.name("darkTheme")
        themeAdapter.toJson(writer, value_.darkTheme)
        
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<UiConfiguration>? = null

}
