/*
 * Builds Retrofit services on the SDK's shared OkHttp clients to download files to disk and read
 * remote file sizes. downloadFile picks the default service or one cached per timeout, then
 * streams the body into a temp file on the download dispatcher. It renames the file only after a
 * complete copy, and reports each failure as a Result holding a DownloadException. getTotalBytes
 * sends a HEAD request and returns Content-Length, or -1 when that is not available.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BobbleDispatcher
import com.quadarix.bobblesdk.core.utils.FileUtil

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.withContext

import retrofit2.Retrofit

internal object CoreRetrofitClient {

    /**
     * Created lazily on first access, so BobbleCoreSDK must already supply baseUrl and
     * okHttpClient by then. It disables the HTTP cache and allows 20 s to connect and two minutes
     * for reads, writes and the whole call.
     */
    private val apiService: CoreApiService by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(
                BobbleCoreSDK.okHttpClient.newBuilder()
                    .cache(null)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .callTimeout(2, TimeUnit.MINUTES)
                    .build()
            )
            .build().create(CoreApiService::class.java)
    }

    /**
     * Trackers do not retry on connection failure but follow redirects, including HTTP to HTTPS
     * hops.
     */
    val apiServiceForTrackers: CoreApiService by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(
                BobbleCoreSDK.okHttpClientForTrackers.newBuilder()
                    .retryOnConnectionFailure(false)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build()
            )
            .build().create(CoreApiService::class.java)
    }

    private val apiServiceWithTimeOutMap = WeakHashMap<Long, CoreApiService>()
    /**
     * Reuses the service cached for this timeout, or builds one that applies callTimeOut
     * milliseconds to every limit and caches it.
     */
    private fun getLanguageApiServiceWithTimeout(callTimeOut: Long): CoreApiService {
        apiServiceWithTimeOutMap[callTimeOut]?.let {
            return it
        }

        val service =
            Retrofit.Builder().baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/").client(
                BobbleCoreSDK.okHttpClient.newBuilder()
                    .cache(null)
                    .connectTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .callTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .build()
            ).build().create(CoreApiService::class.java)

        apiServiceWithTimeOutMap[callTimeOut] = service

        return service
    }

    suspend fun downloadFile(
            url: String,
            destPath: String,
            filename: String,
            range: String? = null,
            timeOutInMillis: Long = -1
    ): Result<Unit> {

        // -1 selects the default service; any other value, e.g. 5000, gets a service whose four
        // limits are all 5000 ms.
        val service = if (timeOutInMillis != -1L)
            getLanguageApiServiceWithTimeout(timeOutInMillis)
        else
            apiService

        // Exceptions thrown by the call become a failed Result instead of propagating.
        val response = try {
            when (range) {
                null -> service.download(url)
                else -> service.downloadInRange(url, range)
            }
        } catch (e: Throwable) {
            return Result.failure(DownloadException(e))
        }

        // Retrofit gives a null body for non-2xx responses, so the whole response goes into the
        // failure.
        val responseBody = response.body() ?: return Result.failure<Unit>(DownloadException(response))

        var inputStream: InputStream? = null
        var copiedAlready = 0L
        // Is -1 when the server gave no length; it is only used for the failure stats.
        val fileLength = responseBody.contentLength()
        // Writing under a temp name keeps a partial file from ever appearing under the final
        // filename.
        val tempFilename = "temp_${filename}.tmp"

        return withContext(BobbleDispatcher.downloadWork) {
            try {
                val stream = responseBody.byteStream() ?: return@withContext Result.failure(
                    DownloadException(
                        "Null response byte stream"
                    )
                )
                inputStream = stream

                // The temp file is overwritten if it exists, and use closes it even when the copy
                // throws.
                FileOutputStream(File(destPath, tempFilename)).use { output ->
                    // 128 KB copy buffer
                    val buffer = ByteArray(131072)

                    var length = stream.read(buffer)

                    while (length != -1) {
                        output.write(buffer, 0, length)
                        copiedAlready += length
                        length = stream.read(buffer)
                    }

                    output.flush()
                }
            } catch (e: Exception) {
                // For example, a drop after 40000 of 100000 bytes reports those two numbers and
                // deletes the partial temp file.
                val stats = DownloadStats(copiedAlready, fileLength)
                FileUtil.delete(File(destPath, tempFilename))
                return@withContext Result.failure(DownloadException(e, stats))
            } finally {
                // Closes the network stream on both the success and the failure path.
                inputStream?.close()
            }

            //If all fine rename the temp file to actual file
            FileUtil.rename(FileUtil.join(destPath, tempFilename), FileUtil.join(destPath, filename))

            Result.success(Unit)
        }
    }

    suspend fun getTotalBytes(url: String, timeoutInMillis: Long): Long {

        val service = if (timeoutInMillis != -1L) {
            getLanguageApiServiceWithTimeout(timeoutInMillis)
        } else {
            apiService
        }

        val response = try {
            service.getTotalBytes(url)
        } catch (e: Throwable) {
            null
        }

        var bytes: Long?
        try {
            // A failed request, a missing header or a non-numeric value all end as -1.
            bytes = response?.headers()?.get("Content-Length")?.toLong()
        } catch (e: NumberFormatException) {
            bytes = -1
        }

        return bytes ?: -1
    }
}
