package com.lorlemex.keyboard.keyboardPrompts.models

/**
 * The input field kinds (by IME action) that a prompt's package list can name.
 */
enum class FieldType(val keyName: String) {
    IME_ACTION_SEARCH("search"),
    IME_ACTION_DONE("done"),
    IME_ACTION_GO("go"),
    IME_ACTION_NEXT("next"),
    IME_ACTION_NONE("none"),
    IME_ACTION_PREVIOUS("previous"),
    IME_ACTION_SEND("send"),
    IME_ACTION_UNSPECIFIED("unspecified"),
    IME_ACTION_DEFAULT("default")
}
