package com.quadarix.bobblesdk.core.cache

import android.graphics.Bitmap
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiskLruFileCacheTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun trimEvictsLeastRecentlyUsedEntry() {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val size = File(DiskLruFileCache(tmp.newFolder().path, 0).addBitmap("probe", bitmap)).length()
        val cache = DiskLruFileCache(tmp.newFolder().path, 2 * size)
        for (key in listOf("a", "b", "c")) {
            cache.addBitmap(key, bitmap)
            Thread.sleep(5)
        }
        cache.useCache("a")
        cache.trimToMaxSize()
        assertEquals(listOf(true, false, true), listOf("a", "b", "c").map { cache.exists(it) })
    }

    @Test
    fun trimEvictsEntriesLastUsedInTheSameMillisecond() {
        val dir = tmp.newFolder()
        File(dir, "a").writeBytes(ByteArray(10))
        File(dir, "b").writeBytes(ByteArray(10))
        File(dir, "journal").writeText("a 1000 10\nb 1000 10\n")
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val cache = try {
            DiskLruFileCache(dir.path, 0)
        } finally {
            RxJavaPlugins.reset()
        }
        cache.trimToMaxSize()
        assertEquals(listOf(false, false), listOf("a", "b").map { cache.exists(it) })
    }
}
