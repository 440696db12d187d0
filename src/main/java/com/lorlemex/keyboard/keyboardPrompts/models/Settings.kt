/*
 * Holds repeat and count limits, a keyword map, start and end times and dates kept as strings, and
 * package sets. Prompt embeds this class, so each property becomes a column of the prompts row.
 * The keywords property uses StringListMapConverter and packageSets uses PackageSetTypeConverter.
 * Every property has a default, which gives the no-argument Settings() that Prompt uses as its
 * initial value.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName

data class Settings(

    @SerializedName("repeatSessionCount")
    var repeatSessionCount: Int? = null,
    @SerializedName("maxCount")
    var maxCount: Int? = null,
    @SerializedName("dailyMaxCount")
    var dailyMaxCount: Int? = null,
    @TypeConverters(StringListMapConverter::class)
    @SerializedName("keywords")
    var keywords: HashMap<String, ArrayList<String>> = HashMap(),
    @SerializedName("intentIds")
    var intentIds: Int? = null,
    @SerializedName("startTime")
    var startTime: String? = null,
    @SerializedName("endTime")
    var endTime: String? = null,
    @SerializedName("startDate")
    var startDate: String? = null,
    @SerializedName("endDate")
    var endDate: String? = null,
    @TypeConverters(PackageSetTypeConverter::class)
    @SerializedName("packageSets")
    var packageSets: ArrayList<String> = ArrayList()
)
