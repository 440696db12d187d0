/*
 * Wraps a download failure, with optional byte counts, and renders its message as a JSON object.
 * The object holds the wrapped error's text and the downloaded and total byte counts, each -1 when
 * stats are absent.
 */
package com.quadarix.bobblesdk.core.api

import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class DownloadException(
        val error: Throwable,
        val downloadStats: DownloadStats? = null
): Exception(error) {
    constructor(errorMsg: String): this(Exception(errorMsg))
    constructor(response: Response<*>): this(HttpException(response))

    override val message: String?
        get() {
            return "{\"errorMsg\":${JSONObject.quote("${super.message}")}, \"bytesDownloaded\": ${downloadStats?.bytesDownloaded?: -1}, \"totalBytesCount\": ${downloadStats?.totalBytesCount?: -1}}"
        }

    override val cause: Throwable?
        get() {
            return error
        }
}
