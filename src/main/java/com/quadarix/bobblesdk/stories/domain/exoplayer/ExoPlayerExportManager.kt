/*
 * Copies the media at a URL into a file and reports progress as a cold flow of percentages. Reads
 * go through ExoPlayer's cache-backed data source built on the shared VideoCache, so cached bytes
 * come from disk and others come over HTTP and are also written into the cache. Each chunk read is
 * then written to exportPath. A transfer listener counts bytes and emits a percent once open() has
 * returned a length. The flow runs on the IO dispatcher and ends by closing its channel, or fails
 * with the IOException after deleting the partial file.
 */
package com.quadarix.bobblesdk.stories.domain.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.quadarix.bobblesdk.stories.cache.VideoCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ExoPlayerExportManager() {

    fun exportToFile(url: String, exportPath: String): Flow<Int> =
        channelFlow<Int> {
            // Cache reads use a FileDataSource, and cache writes go through a CacheDataSink split
            // into 20 KiB fragments; flags are 0 and no event listener is set.
            val dataSource = CacheDataSource(
                VideoCache.getSimpleCache(), VideoCache.getHttpDataSourceFactory().createDataSource(),
                FileDataSource(), CacheDataSink(VideoCache.getSimpleCache(), 20 * 1024L),
                0, null,
            )
            var totalRead = 0
            // Stays -1 until open() returns the length; progress is only reported once a length
            // is known.
            var totalSize = -1L
            dataSource.addTransferListener(object : TransferListener {
                override fun onTransferInitializing(
                    source: DataSource, dataSpec: DataSpec, isNetwork: Boolean
                ) {
                }

                override fun onTransferStart(
                    source: DataSource, dataSpec: DataSpec, isNetwork: Boolean
                ) {
                }

                override fun onBytesTransferred(
                    source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int
                ) {
                    totalRead += bytesTransferred
                    // Worked example: 5120 of 20480 bytes gives 25. If open() reports
                    // C.LENGTH_UNSET (-1), no progress is ever sent. trySendBlocking can block the
                    // reading thread until the collector takes values.
                    if (totalSize > 0) this@channelFlow.trySendBlocking((totalRead.toFloat() / (totalSize) * 100).toInt())
                }

                override fun onTransferEnd(
                    source: DataSource,
                    dataSpec: DataSpec,
                    isNetwork: Boolean
                ) {
                }
            })
            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(exportPath)
                // The length returned here is what switches on progress reporting in the listener
                // above.
                totalSize = dataSource.open(DataSpec(Uri.parse(url)))
                val data = ByteArray(20 * 1024)
                var read: Int
                // Each pass reads up to 20 KiB and writes exactly the bytes read, so a short read
                // never writes stale buffer contents.
                do {
                    read = dataSource.read(data, 0, data.size)
                    if (read != C.RESULT_END_OF_INPUT) {
                        outputStream.write(data, 0, read)
                    }
                } while (read != C.RESULT_END_OF_INPUT)
            } catch (io: IOException) {
                // Removes the partial file and fails the flow with the IOException.
                if (outputStream != null) File(exportPath).delete()
                throw io
            } finally {
                // The nested finally still flushes and closes the output stream even if closing
                // the data source throws.
                try {
                    dataSource.close()
                } finally {
                    outputStream?.use { it.flush() }
                }
            }

            channel.close()
        }.flowOn(Dispatchers.IO)
}
