package com.quadarix.bobblesdk.content_core.model.commondata

/** A watermark image to put on content by the watermark injection SDK. */
data class Watermark(val url: String?)
