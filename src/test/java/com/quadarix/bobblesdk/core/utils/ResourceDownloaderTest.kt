package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.prefs.ResourcesCacheDatastore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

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

    @Test
    fun anOversizedCacheLosesItsLeastRecentlyUsedEntryFirst() = runBlocking {
        val dir = createTempDir()
        listOf("old" to 1000L, "mid" to 2000L, "new" to 3000L).forEach { (name, stamp) ->
            File(dir, "$name.png").writeBytes(ByteArray(100))
            File(dir, "$name.png.0").writeText(stamp.toString())
        }
        ResourcesCacheDatastore.addPathToCacheGroup("lru", dir.absolutePath)
        // 312 bytes against 250: dropping one entry is enough
        ResourceDownloader.restrictCacheDir("lru", 250).join()
        assertEquals(listOf("mid.png", "new.png"), dir.list()!!.filter { it.endsWith(".png") }.sorted())
    }

    @Test
    fun aZeroSizeLimitFailsAloneAndLaterDownloadsStillRun() = runBlocking {
        val uncaught = AtomicReference<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.set(e) }
        try {
            ResourceDownloader.restrictCacheDir("zero", 0).join()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertNull(uncaught.get())
        val later = ResourceDownloader.downloadResourceSuspendAndGetResult(
            "file:///android_asset/missing_after_zero.png", createTempDir().absolutePath, checkCache = false
        )
        assertFalse(later.isSuccess)
        assertTrue(ResourceDownloader.lifetimeCoroutineScope.coroutineContext[kotlinx.coroutines.Job]!!.isActive)
    }
}
