package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ResourceDownloaderTest {
    @Test
    fun twoBlockingCallsForOneUrlAtOnceBothReturn() {
        val dir = createTempDir().absolutePath
        val url = "file:///android_asset/missing_resource.png"
        repeat(1000) { round ->
            val ready = AtomicInteger()
            val callers = List(2) {
                Thread {
                    ready.incrementAndGet()
                    while (ready.get() < 2) Thread.onSpinWait()
                    ResourceDownloader.downloadResource(url, dir)
                }.apply { isDaemon = true; start() }
            }
            callers.forEach { it.join(5000) }
            assertFalse("a caller still waits in round $round", callers.any { it.isAlive })
        }
    }

    @Test
    fun quicklyFailedDownloadsLeaveNoJobBehind() {
        val dir = createTempDir().absolutePath
        List(16) { t ->
            Thread {
                repeat(300) { r ->
                    val url = "file:///android_asset/missing_${t}_$r.png"
                    runBlocking { ResourceDownloader.downloadResourceSuspendAndGetResult(url, dir, checkCache = false) }
                }
            }.apply { start() }
        }.forEach { it.join() }
        assertTrue("finished jobs stay queued", ResourceDownloader.jobQueue.isEmpty())
    }
}
