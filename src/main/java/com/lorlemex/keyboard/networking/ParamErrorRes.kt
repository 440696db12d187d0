/*
 * Holds a success flag and a message for an error response; code() always returns -1.
 */
package com.lorlemex.keyboard.networking

data class ParamErrorRes(var success: Boolean? = null, var message: String = "") {
    fun code(): Int? = -1

    fun message(): String = message
}
