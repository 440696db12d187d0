package com.quadarix.bobblesdk.content_core.opengl

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Handles concurrency for graphics contexts on a pool of handler threads, each
 * owning a child of the shared context, plus a single shared coroutine thread
 * that works with the shared context.
 */
class GraphicsHandlerExecutor(
    val name: String,
    private val noOfThreads: Int,
    val sharedContext: IBobbleGraphicsContext
) {

    private val threads = arrayListOf<CountdownHandlerThread>()
    private val countDown = CountDownLatch(noOfThreads)
    private val closeCountDownLatch = CountDownLatch(noOfThreads)
    private val customDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "$name-init")
    }.asCoroutineDispatcher()
    private val customScope: CoroutineScope =
        CoroutineScope(
            customDispatcher
        )

    private fun findThread(graphicsContext: IBobbleGraphicsContext? = null): CountdownHandlerThread {

        var thread: CountdownHandlerThread?

        //try to get context first
        if (graphicsContext != null) {
            // An unknown context falls through to round robin instead of failing.
            thread = threads.firstOrNull { it.graphicsContext == graphicsContext }
            if (thread != null) return thread
        }

        //allocate context in round robin way
        thread = threads[lastAllocatedThreadIndex++ % threads.size]
        // Keeps the index below threads.size so the increment never overflows, e.g. with 3 threads
        // index 2 picks thread 2, becomes 3, then wraps to 0.
        lastAllocatedThreadIndex %= threads.size

        return thread
    }

    //map<token, jobs launched for that token>
    private val jobMap: MutableMap<Any, MutableList<Job>> =
        Collections.synchronizedMap(mutableMapOf())

    private var lastAllocatedThreadIndex = 0

    /**
     * Clear current token's all pending messages and callbacks
     *
     * @param token
     */
    fun clear(token: Any) {
        threads.forEach { thread ->
            thread.removeCallbacksAndMessages(token)
        }

        jobMap.remove(token)?.forEach { it.cancel() }
    }

    /**
     * Runs commands in same threads. This is guaranteed to run in same thread so
     * commands using same graphics context can run like sequential steps in a single
     * threaded environment
     *
     * Without a graphics context, threads are allocated in a round robin way.
     *
     * @param token
     * @param graphicsContext
     * @param command
     */


    fun execute(
        token: Any,
        graphicsContext: IBobbleGraphicsContext? = null,
        command: (IBobbleGraphicsContext) -> Unit
    ) {
        try {
            val thread = findThread(graphicsContext)
            // The token is the message object, so clear(token) can remove this runnable if it has
            // not run yet.
            thread.postAtTime(
                ContextRunnable(command, thread.graphicsContext ?: throw Exception("graphicsContext hasn't bene initialised")),
                token
            )
        } catch (e: Throwable) {
            BLog.printStackTrace(e)
        }
    }

    /**
     * Runs the block on the shared executor thread with the shared context.
     *
     * @param token
     * @param block
     */
    fun executeShared(
        token: Any,
        block: suspend CoroutineScope.(IBobbleGraphicsContext) -> Unit
    ): Job {
        val job = customScope.launch {
            block(this, sharedContext)
        }
        // Jobs are grouped by token so clear can cancel them; entries stay until clear removes
        // them.
        synchronized(jobMap) {
            val list = jobMap[token]
            if (list != null) {
                list.add(job)
            } else {
                jobMap[token] = mutableListOf(job)
            }
        }
        return job
    }

    /**
     * consider this as a normal coroutine
     *
     * @param token
     * @param block
     */
    suspend fun <T> executeSharedForResult(
        token: Any,
        block: suspend CoroutineScope.(IBobbleGraphicsContext) -> T
    ): T {
        val job = customScope.async {
            block(sharedContext)
        }
        synchronized(jobMap) {
            val list = jobMap[token]
            if (list != null) {
                list.add(job)
            } else {
                jobMap[token] = mutableListOf(job)
            }
        }
        // Throws CancellationException if clear or quitSafelyAndWait cancels the job first.
        return job.await()
    }

    private inner class ContextRunnable(
        private val command: (IBobbleGraphicsContext) -> Unit,
        private val graphicsContext: IBobbleGraphicsContext
    ) : Runnable {
        override fun run() {
            command(graphicsContext)
        }
    }

    internal class CountdownHandlerThread(
        name: String,
        private val countDown: CountDownLatch,
        private val closeCountDownLatch: CountDownLatch,
        private val sharedContext: IBobbleGraphicsContext
    ) : HandlerThread(name) {

        private lateinit var handler: Handler
        var graphicsContext: IBobbleGraphicsContext? = null

        override fun onLooperPrepared() {
            super.onLooperPrepared()
            handler = Handler(looper)
            // A failed child context leaves null here; commands routed to this thread are then
            // logged and dropped by execute.
            graphicsContext = try{
                BobbleGraphicsUtil.createChildGraphicsContext(sharedContext)
            }catch (e:Throwable){
                null
            }
            // Counted down only after handler and graphicsContext are set, which is what lets
            // start() return with both ready.
            countDown.countDown()
        }

        fun postAtTime(runnable: Runnable, token: Any): Boolean {
            return handler.postAtTime(
                runnable,
                token,
                SystemClock.uptimeMillis()
            )
        }

        fun removeCallbacksAndMessages(token: Any) {
            handler.removeCallbacksAndMessages(token)
        }

        override fun run() {
            super.run()
            // Runs after the looper has quit, so the child context is disposed on the thread that
            // created it before the close latch is released.
            graphicsContext?.let { BobbleGraphics.dispose(it) }
            closeCountDownLatch.countDown()
        }

    }

    fun quitSafelyAndWait() {
        threads.forEach { thread ->
            thread.quitSafely()
        }
        customScope.cancel()
        customDispatcher.close()
        // Only reached zero by threads created in start(); without start() this waits forever.
        closeCountDownLatch.await()
    }

    fun start() {
        for (i in 0 until noOfThreads) {
            val countdownHandlerThread =
                CountdownHandlerThread("$name-$i", countDown, closeCountDownLatch, sharedContext)
            threads.add(countdownHandlerThread)
            countdownHandlerThread.start()
        }
        // Blocks until every thread has run onLooperPrepared, so each handler is assigned before
        // execute or clear touch it.
        countDown.await()
    }

}
