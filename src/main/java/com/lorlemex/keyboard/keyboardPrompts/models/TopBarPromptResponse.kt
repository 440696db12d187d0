package com.lorlemex.keyboard.keyboardPrompts.models

import com.squareup.moshi.JsonClass

import ke.c_2

/**
 * packageSets has no default, so every caller must supply it, even as null.
 */
data class TopBarPromptResponse(
    @c_2("prompts")
    var prompts : ArrayList<Prompt> = arrayListOf(),

    @c_2("packageSets")
    var packageSets : Map<String, List<PackageFieldMapping>>?,

    @c_2("contextualNudgeIconSettings")
    var contextualNudgeIconSettings: ContextualNudgeIconSettings? = null
) {

    /**
     * When read from JSON, packageName is required; fields may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class PackageFieldMapping(
        val packageName: String,

        val fields: List<String>?
    )
}
