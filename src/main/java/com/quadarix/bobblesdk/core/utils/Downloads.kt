package com.quadarix.bobblesdk.core.utils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CoreRetrofitClient
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

private const val DOWNLOAD_PARTS = 4

/**
 * Waiting downloads, smallest priority value first; used while enablePriorityDownload is on.
 */
private val priorityQueue = PriorityBlockingQueue<PrioritizedResource>()

/**
 * Downloads url to path/fileName (Glide only caches it). With priority download on, the request
 * waits in a queue from which BobbleDispatcher.download takes the most urgent one first.
 */
suspend fun download(
    url: String,
    path: String,
    fileName: String,
    priority: Int,
    range: String? = null,
    library: DownloadLibrary = DownloadLibrary.DEFAULT,
    timeoutInMillis: Long = -1
): Result<Unit> {
    if (DownloadDataStore.enablePriorityDownload.getOnce() != true) {
        return fetch(PrioritizedResource(url, path, fileName, priority, range, library, null), timeoutInMillis)
    }
    val deferred = CompletableDeferred<Result<Unit>>()
    priorityQueue.add(PrioritizedResource(url, path, fileName, priority, range, library, deferred))
    BobbleCoreSDK.applicationScope.launch(BobbleDispatcher.download) {
        val next = priorityQueue.poll() ?: return@launch
        next.deferred?.complete(fetch(next, -1))
    }
    return if (timeoutInMillis == -1L) deferred.await() else runCatching {
        withTimeout(timeoutInMillis) { deferred.await() }.getOrThrow()
    }
}

private suspend fun fetch(resource: PrioritizedResource, timeoutInMillis: Long): Result<Unit> =
    when (resource.library) {
        DownloadLibrary.GLIDE -> withContext(BobbleDispatcher.downloadWork) {
            runCatching {
                Glide.with(BobbleCoreSDK.applicationContext).downloadOnly().load(resource.url).submit().get()
                Unit
            }
        }
        DownloadLibrary.DEFAULT -> runCatching {
            CoreRetrofitClient.downloadFile(resource.url, resource.path, resource.fileName, resource.range, timeoutInMillis)
        }.getOrElse { Result.failure(it) }
    }

/**
 * Downloads url in DOWNLOAD_PARTS byte ranges (at once while enableParallelDownload is on, else
 * one after another) and joins them into path/fileName. A server that gives no length gets a
 * plain download.
 */
suspend fun downloadInParts(
    url: String,
    path: String,
    fileName: String,
    priority: Int,
    timeoutInMillis: Long = -1
): Result<Unit> = runCatching {
    val totalBytes = CoreRetrofitClient.getTotalBytes(url, timeoutInMillis)
    if (totalBytes <= 0) return download(url, path, fileName, priority, timeoutInMillis = timeoutInMillis)
    val partSize = (totalBytes + DOWNLOAD_PARTS - 1) / DOWNLOAD_PARTS
    if ((DOWNLOAD_PARTS - 1) * partSize >= totalBytes) return download(url, path, fileName, priority, timeoutInMillis = timeoutInMillis)
    val parts = (0 until DOWNLOAD_PARTS).map { "$fileName.part$it" }
    val ranges = parts.indices.map { "bytes=${it * partSize}-${minOf(totalBytes, (it + 1) * partSize) - 1}" }
    val fetchPart: suspend (Int) -> Unit = {
        download(url, path, parts[it], priority, ranges[it], timeoutInMillis = timeoutInMillis).getOrThrow()
    }
    try {
        if (DownloadDataStore.enableParallelDownload.getOnce() == true) {
            coroutineScope { parts.indices.map { async { fetchPart(it) } }.awaitAll() }
        } else {
            parts.indices.forEach { fetchPart(it) }
        }
        withContext(BobbleDispatcher.downloadWork) {
            FileOutputStream(File(path, fileName)).use { output ->
                parts.forEach { part -> File(path, part).inputStream().use { it.copyTo(output) } }
            }
        }
    } finally {
        parts.forEach { FileUtil.delete(File(path, it)) }
    }
}
