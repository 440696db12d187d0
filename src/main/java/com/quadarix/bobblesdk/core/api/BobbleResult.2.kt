package com.quadarix.bobblesdk.core.api

/**
 * Returns a [BobbleResult] that encapsulates the return value of the given [map] function or an exception if the receiver is failure.
 */
fun <T : Any, R : Any> Result<T>.mapToBobbleResult(map: (T?) -> R?) = fold(
        onSuccess = { t -> BobbleResult.success<R>(map(t)) },
        onFailure = { throwable -> BobbleResult.failure<R>(throwable) }
)

/**
 * Returns a [BobbleResult] that encapsulates the value of the receiver or its exception if the receiver is failure.
 */
fun <T : Any> Result<T>.toBobbleResult() = fold(
        onSuccess = { t -> BobbleResult.success(t) },
        onFailure = { throwable -> BobbleResult.failure<T>(throwable) }
)
