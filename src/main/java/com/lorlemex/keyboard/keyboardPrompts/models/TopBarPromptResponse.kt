/*
 * Holds a prompt response: a prompt list, a map from string keys to per-package field lists, and
 * optional nudge icon settings, with JSON names given for Gson.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.squareup.moshi.JsonClass

import com.google.gson.annotations.SerializedName

data class TopBarPromptResponse(
    @SerializedName("prompts")
    var prompts : ArrayList<Prompt> = arrayListOf(),

    @SerializedName("packageSets")
    var packageSets : Map<String, List<PackageFieldMapping>>?,

    @SerializedName("contextualNudgeIconSettings")
    var contextualNudgeIconSettings: ContextualNudgeIconSettings? = null
) {

    /**
     * Only this nested type is marked for Moshi, which reads it through its generated adapter.
     */
    @JsonClass(generateAdapter = true)
    data class PackageFieldMapping(
        val packageName: String,

        val fields: List<String>?
    )
}
