package app.tasks

import ob.b_2
import ob.e_2
import ob.j_2
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no cancellation source, so cancelling the awaiting coroutine does not reach the task.
 */
suspend fun <T> j_2<T>.await() : T { return awaitInternal(this, null); }

private suspend fun <T> awaitInternal(task: j_2<T>, cancellationTokenSource: b_2?) : T =
    when {
        // A task for which r() is true is answered at once, without suspending.
        task.r() ->
            task.n()
                ?.let { throw it }
                ?: when {
                    // n() is checked before q(), so a non-null n() is thrown even when q() is also
                    // true.
                    task.q() ->
                        throw CancellationException("Task $task was cancelled normally.")
                    else ->
                        task.o()
                }
        else ->
            suspendCancellableCoroutine { cont ->
                task.c(
                    DirectExecutor,
                    e_2 { task: j_2<T> ->
                        val exception = task.n()
                        if (exception == null) {
                            // cont.cancel(null) makes the caller see a CancellationException, as
                            // on the immediate path.
                            if (task.q()) cont.cancel(null) else cont.resume(task.o())
                        } else {
                            cont.resumeWithException(exception)
                        }
                    }
                )
                // With a source, cancelling the coroutine calls source.a(); await() always passes
                // null.
                cancellationTokenSource?.let { source ->
                    cont.invokeOnCancellation { source.a() }
                }
            }
    }
