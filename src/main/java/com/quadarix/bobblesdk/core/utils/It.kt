package com.quadarix.bobblesdk.core.utils

object It {
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    fun isEmptyList(value: List<*>?): Boolean = value.isNullOrEmpty()

    fun isNotEmptyList(value: List<*>?): Boolean = !value.isNullOrEmpty()
}
