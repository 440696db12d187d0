package com.quadarix.bobblesdk.content.executor

import kotlinx.coroutines.asCoroutineDispatcher
import com.quadarix.bobblesdk.core.executor.PriorityThreadFactory
import com.quadarix.bobblesdk.core.executor.optimalThreadCountForComputationalParallelism
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler

/**
 * Core and maximum sizes are both threadCount, so the zero keep-alive never retires a thread. The
 * deque has no set capacity, so extra tasks wait in it rather than starting more threads.
 */
internal class ContentThreadPool(
    threadCount: Int,
    factory: ThreadFactory
) : ThreadPoolExecutor(
    threadCount, threadCount,
    0L, TimeUnit.MILLISECONDS,
    TaskQueue(),
    factory
) {

    /**
     * Queue that inserts every offered task at the head, so the most recently
     * submitted task runs first.
     */
    private class TaskQueue : LinkedBlockingDeque<Runnable>() {
        override fun contains(element: Runnable?): Boolean {
            return super.contains(element)
        }

        /**
         * ThreadPoolExecutor queues through offer when every thread is busy. Putting the task at
         * the head means the newest waiting task runs next, so older tasks can wait indefinitely
         * under steady load.
         */
        override fun offer(e: Runnable): Boolean {
            return this.offerFirst(e)
        }

        override fun remove(element: Runnable?): Boolean {
            return super.remove(element)
        }

        override val size: Int
            get() = super.size
    }

    /**
     * Utilities for working with content thread pool.
     */
    companion object {
        /**
         * Represents the shared instance of the content thread pool.
         */
        private val sharedInstance = ContentThreadPool(
            optimalThreadCountForComputationalParallelism(),
            PriorityThreadFactory("content", 0)
        )

        /**
         * A [Scheduler] for the content thread pool.
         */
        internal val scheduler: Scheduler = Schedulers.from(sharedInstance)

        /**
         * Represents dispatcher for content thread pool.
         */
        internal val dispatcher = sharedInstance.asCoroutineDispatcher()
    }
}
