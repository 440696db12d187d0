/*
 * Holds a file's URL and URI, either of which may be null.
 */
package com.lorlemex.keyboard.downloader

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileMapper(val fileUrl: String?,
                      val fileUri: String?)
