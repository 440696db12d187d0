package com.quadarix.bobblesdk.cre_ui.presentation.model

/**
 * Both cases are fixed to Response<Nothing> and carry no type argument.
 */
internal sealed class Response<T> {
    internal class Data(val data: Any?) : Response<Nothing>()
    internal class Message2(private val text: String? = null) : Response<Nothing>()
}
