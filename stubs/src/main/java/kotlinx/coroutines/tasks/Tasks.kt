// Stand-in for kotlinx-coroutines-play-services' Task.await(): that library is served, but it needs Play
// services' own Task classes, which are only stand-ins here (com.google.android.gms.tasks).
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T> Task<T>.await(): T {
    if (isComplete) {
        return exception?.let { throw it } ?: result
    }
    return suspendCancellableCoroutine { continuation ->
        addOnCompleteListener({ it.run() }) { task ->
            val e = task.exception
            if (e != null) continuation.resumeWithException(e) else continuation.resume(task.result)
        }
    }
}
