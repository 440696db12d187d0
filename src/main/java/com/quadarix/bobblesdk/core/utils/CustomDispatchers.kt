/*
 * Gathers the standard coroutine dispatchers in one object, so code picks IO, main, default or
 * unconfined execution through a single place.
 */
package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CustomDispatchers {
    val io: CoroutineDispatcher = Dispatchers.IO

    val main: CoroutineDispatcher = Dispatchers.Main

    val default: CoroutineDispatcher = Dispatchers.Default

    val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
}
