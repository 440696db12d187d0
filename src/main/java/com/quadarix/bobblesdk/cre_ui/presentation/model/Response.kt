/*
 * Models a result as either carried data or a loading state.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.model

internal sealed class Response<out T> {
    internal class Data<T>(val data: T) : Response<T>()
    internal class Loading(private val text: String? = null) : Response<Nothing>()
}
