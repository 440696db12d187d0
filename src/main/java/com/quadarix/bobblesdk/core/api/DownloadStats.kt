package com.quadarix.bobblesdk.core.api

/**
 * Bytes written before a download failed, against the length the server announced (-1 when none).
 */
data class DownloadStats(val bytesDownloaded: Long, val totalBytesCount: Long)
