/*
 * Lists which library performs downloads: the default one or Glide.
 */
package com.quadarix.bobblesdk.core.utils

enum class DownloadLibrary {
    DEFAULT,
    GLIDE
}
