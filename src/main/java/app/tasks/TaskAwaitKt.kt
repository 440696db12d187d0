package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no cancellation source, so cancelling the awaiting coroutine does not reach the task.
 */
suspend fun <T> Task<T>.await() : T { return awaitInternal(this, null); }

private suspend fun <T> awaitInternal(task: Task<T>, cancellationTokenSource: CancellationTokenSource?) : T =
    when {
        // A task for which isComplete is true is answered at once, without suspending.
        task.isComplete ->
            task.exception
                ?.let { throw it }
                ?: when {
                    // exception is checked before isCanceled, so a non-null exception is thrown even when isCanceled is also
                    // true.
                    task.isCanceled ->
                        throw CancellationException("Task $task was cancelled normally.")
                    else ->
                        task.result
                }
        else ->
            suspendCancellableCoroutine { cont ->
                task.addOnCompleteListener(
                    DirectExecutor,
                    OnCompleteListener { task: Task<T> ->
                        val exception = task.exception
                        if (exception == null) {
                            // cont.cancel(null) makes the caller see a CancellationException, as
                            // on the immediate path.
                            if (task.isCanceled) cont.cancel(null) else cont.resume(task.result)
                        } else {
                            cont.resumeWithException(exception)
                        }
                    }
                )
                // With a source, cancelling the coroutine calls source.cancel(); await() always passes
                // null.
                cancellationTokenSource?.let { source ->
                    cont.invokeOnCancellation { source.cancel()
 }
                }
            }
    }
