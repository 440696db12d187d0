package com.quadarix.bobblesdk.core.utils

object It {
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()
}
