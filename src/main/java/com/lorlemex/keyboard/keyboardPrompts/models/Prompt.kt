/*
 * Room entity for the prompts table, which Gson can also fill through the serialized names. The
 * fields of Settings are embedded as columns of the same row, while packageList goes through
 * PromptPackageTypeConverter as JSON text.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName

@Entity(tableName = "prompts")
data class Prompt(

    @PrimaryKey
    @SerializedName("id")
    var id: Int,
    @SerializedName("priority")
    var priority: Int? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("brandCampaignId")
    var brandCampaignId: String? = null,
    @Embedded
    @SerializedName("settings")
    var settings: Settings? = Settings(),
    @SerializedName("actions")
    var actions: ArrayList<Actions> = ArrayList(),
    @TypeConverters(PromptPackageTypeConverter::class)
    @SerializedName("packageList")
    var packageList: HashMap<String, List<String>> = HashMap()

) {
        /**
         * This is declared in the body rather than the constructor, so it is left out of equals,
         * hashCode, copy and toString, and it starts empty.
         */
        var searchString: String = ""
}
