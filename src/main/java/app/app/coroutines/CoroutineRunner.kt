@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import bq.a2_2
import bq.b0_2
import gq.d0_2
import gq.l0_2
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
            // The value returned by l0_2.c is passed back to l0_2.a in the finally block. That
            // happens whether the block returns, suspends or throws.
            l0_2.c(value, null).let { oldValue ->
                try {
                    block.startCoroutineUninterceptedOrReturn(
                        receiver,
                        actualCompletion
                    )
                } finally {
                    l0_2.a(value, oldValue)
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
            actualCompletion.resume(result as Any?)
        }
    }

    /**
     * Runs [block] in the current call-stack and completes [completion] with its outcome.
     * Returns [COROUTINE_SUSPENDED] while the block is suspended or the completion still waits for children.
     */
    @JvmStatic
    fun <R> runInScope(
        completion: d0_2<Any?>,
        value: R,
        block: suspend R.() -> Any?
    ): Any? {
        // A thrown failure is wrapped in b0_2, so completion.x0 receives it the same way as a
        // returned value.
        val result = kotlin.runCatching {
            block.startCoroutineUninterceptedOrReturn(value, completion)
        }.getOrElse {
            b0_2(it)
        }
        return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = completion.x0(result)
            when {
                // a2_2.b from x0 is reported as suspension, so the caller waits for the completion
                // to finish.
                state === a2_2.b -> COROUTINE_SUSPENDED
                state is b0_2 -> throw state.a
                else -> a2_2.h(state)
            }
        }
    }

    /**
     * Like [runInScope], but when [completion] itself timed out the block's own result is returned
     * (or its failure thrown) instead of the timeout.
     */
    @JvmStatic
    fun <R> runCatchingTimeout(
        completion: d0_2<Any?>,
        value: R,
        block: suspend R.() -> Any?
    ): Any? {
        val result = kotlin.runCatching {
            block.startCoroutineUninterceptedOrReturn(value, completion)
        }.getOrElse {
            b0_2(it)
        }
        return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = completion.x0(result)
            when {
                state === a2_2.b -> COROUTINE_SUSPENDED
                state is b0_2 -> {
                    val cause = state.a
                    // Only a timeout raised by this same completion is swallowed. A timeout
                    // belonging to an outer coroutine is rethrown unchanged.
                    if (cause is TimeoutCancellationException && cause.coroutine === completion)
                        when (result) {
                            is b0_2 -> throw result.a
                            else -> result
                        }
                    else throw cause
                }
                else -> a2_2.h(state)
            }
        }
    }
}
