/*
 * Lets Room store a list of Actions as a single JSON string, making a new Gson on every call.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ActionsTypeConverter {
      @TypeConverter
      fun fromJson(json: String?): ArrayList<Actions>? {
         // Null stored text reads back as a null list, not an empty one.
         if(null === json) return null;
        return Gson().fromJson(json, object : TypeToken<ArrayList<Actions>>() {}.type)
      }

      @TypeConverter
      fun toJson(actions: ArrayList<Actions>?): String? {
        return Gson().toJson(actions)
      }


}
