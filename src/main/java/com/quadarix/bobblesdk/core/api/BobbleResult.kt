/*
 * Holds either a success value or a Failure wrapping a Throwable in one untyped field, with
 * helpers to read, map, recover and convert to a Kotlin Result, plus extensions that convert the
 * other way. The private constructor means instances come only from success and failure, which is
 * what lets isSuccess be decided by whether value is a Failure.
 */
package com.quadarix.bobblesdk.core.api

class BobbleResult<out T : Any?> private constructor(val value: Any?) {

    class Failure(val exception: Throwable)

    companion object {
        fun <T : Any?> success(value: T): BobbleResult<T> = BobbleResult(value)
        fun <T : Any?> failure(error: Throwable): BobbleResult<T> = BobbleResult(Failure(error))
        /**
         * The message-only overload wraps the text in a plain Exception.
         */
        fun <T : Any?> failure(errorMessage: String): BobbleResult<T> = BobbleResult(Failure(Exception(errorMessage)))
    }

    val isSuccess: Boolean
        get() = value !is Failure

    val isFailure: Boolean
        get() = value is Failure

    fun getOrNull(): T? =
        if (isSuccess) value as T else null

    fun getOrThrow(): T =
        if (isSuccess) value as T else throw (value as Failure).exception

    fun exceptionOrNull(): Throwable? =
        if (value is Failure) value.exception else null

    fun <K> mapOrThrow(map: (T) -> K): K =
        if (isSuccess) map(value as T) else throw (value as Failure).exception

    fun <K> mapOrDefault(map: (T) -> K, default: () -> K): K =
        if (isSuccess) map(value as T) else default()

    /**
     * Exceptions thrown by map are not caught and propagate to the caller.
     */
    fun <K> mapToBobbleResult(map: (T) -> K): BobbleResult<K> =
        if (isSuccess) success(map(value as T)) else failure((value as Failure).exception)

    /**
     * A failure becomes a success holding transform's output; for example, failure(IOException)
     * with transform { -1 } gives success(-1). A success is passed through with its value cast to
     * R.
     */
    fun <R> recover(transform: (Throwable) -> R): BobbleResult<R> =
        if (isSuccess) success(value as R) else success(transform((value as Failure).exception))

    fun toResult(): Result<T> =
        if (isSuccess) Result.success(value as T) else Result.failure((value as Failure).exception)

    /**
     * Returns this so onSuccess and onFailure can be chained.
     */
    fun onSuccess(callback: (value: T) -> Unit): BobbleResult<T> {
        if (isSuccess) callback(value as T)
        return this
    }

    fun onFailure(callback: (exception: Throwable) -> Unit): BobbleResult<T> {
        if (!isSuccess) callback((value as Failure).exception)
        return this
    }
}

/**
 * Returns a [BobbleResult] that encapsulates the return value of the given [map] function or an exception if the receiver is failure.
 */
fun <T, R> Result<T>.mapToBobbleResult(map: (T) -> R): BobbleResult<R> = fold(
        onSuccess = { t -> BobbleResult.success(map(t)) },
        onFailure = { throwable -> BobbleResult.failure<R>(throwable) }
)

/**
 * Returns a [BobbleResult] that encapsulates the value of the receiver or its exception if the receiver is failure.
 */
fun <T : Any> Result<T>.toBobbleResult() = fold(
        onSuccess = { t -> BobbleResult.success(t) },
        onFailure = { throwable -> BobbleResult.failure<T>(throwable) }
)
