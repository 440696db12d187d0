package com.quadarix.bobblesdk.core.executor

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names threads "<name>-<n>" and runs each at the given android.os.Process thread priority.
 */
class PriorityThreadFactory(private val name: String, private val priority: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread = Thread({
        Process.setThreadPriority(priority)
        runnable.run()
    }, "$name-${count.incrementAndGet()}")
}
