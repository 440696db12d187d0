@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException

object CoroutineRunner {
    /**
     * Undispatched coroutine is immediately executed in the current call-stack until the first suspension point.
     */
    @JvmStatic
    fun <T> startUndispatched(
        block: suspend T.() -> Any?,
        receiver: T,
        completion: Continuation<Any?>
    ) {
        // The block must resume actualCompletion, not the raw completion, so the creation probe
        // sees every resume.
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val value = completion.context
            // The value returned by updateThreadContext is passed back to restoreThreadContext in the finally block. That
            // happens whether the block returns, suspends or throws.
            updateThreadContext(value, null).let { oldValue ->
                try {
                    block.startCoroutineUninterceptedOrReturn(
                        receiver,
                        actualCompletion
                    )
                } finally {
                    restoreThreadContext(value, oldValue)
                }
            }
        } catch (e: Throwable) {
            // A synchronous throw from the block fails the completion instead of reaching the
            // caller.
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // When the block suspends, it resumes the completion itself later. Resuming here as well
        // would complete it twice.
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resume(result)
        }
    }

    /**
     * Runs [block] in the current call-stack and completes [completion] with its outcome.
     * Returns [COROUTINE_SUSPENDED] while the block is suspended or the completion still waits for children.
     */
    @JvmStatic
    fun <R> runInScope(
        completion: ScopeCoroutine<Any?>,
        value: R,
        block: suspend R.() -> Any?
    ): Any? {
        // A thrown failure is wrapped in CompletedExceptionally, so completion.makeCompletingOnce receives it the same way as a
        // returned value.
        val result = kotlin.runCatching {
            block.startCoroutineUninterceptedOrReturn(value, completion)
        }.getOrElse {
            CompletedExceptionally(it)
        }
        return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = completion.makeCompletingOnce(result)
            when {
                // COMPLETING_WAITING_CHILDREN from makeCompletingOnce is reported as suspension, so the caller waits for the completion
                // to finish.
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> throw state.cause
                else -> state.unboxState()

            }
        }
    }

    /**
     * Like [runInScope], but when [completion] itself timed out the block's own result is returned
     * (or its failure thrown) instead of the timeout.
     */
    @JvmStatic
    fun <R> runCatchingTimeout(
        completion: ScopeCoroutine<Any?>,
        value: R,
        block: suspend R.() -> Any?
    ): Any? {
        val result = kotlin.runCatching {
            block.startCoroutineUninterceptedOrReturn(value, completion)
        }.getOrElse {
            CompletedExceptionally(it)
        }
        return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = completion.makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> {
                    val cause = state.cause
                    // Only a timeout raised by this same completion is swallowed. A timeout
                    // belonging to an outer coroutine is rethrown unchanged.
                    if (cause is TimeoutCancellationException && cause.coroutine === completion)
                        when (result) {
                            is CompletedExceptionally -> throw result.cause
                            else -> result
                        }
                    else throw cause
                }
                else -> state.unboxState()

            }
        }
    }
}
