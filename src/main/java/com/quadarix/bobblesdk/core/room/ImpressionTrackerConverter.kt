/*
 * Room converter that stores a list of Tracker objects as JSON text through the shared Gson
 * instance and parses it back. A null list is written as an empty string.
 */
package com.quadarix.bobblesdk.core.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.It
import java.util.ArrayList

class ImpressionTrackerConverter {

    @TypeConverter
    fun stringToImpressionTracker(value: String?): List<Tracker> {
        // The TypeToken lets Gson build Tracker elements rather than untyped maps.
        return if (It.isEmpty(value)) ArrayList() else BobbleCoreSDK.gson.fromJson(value, object :
            TypeToken<List<Tracker>>() { }.type)
    }

    @TypeConverter
    fun impressionTrackerToString(tracker: List<Tracker>?): String {
        return if (tracker == null) "" else BobbleCoreSDK.gson.toJson(tracker)
    }


}
