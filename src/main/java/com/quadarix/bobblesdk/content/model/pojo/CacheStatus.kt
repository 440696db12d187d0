package com.quadarix.bobblesdk.content.model.pojo

import androidx.annotation.StringDef

/**
 * Where a sticker's output came from: rendered without cached resources, from cached resources, or
 * the cached output itself.
 */
@StringDef("no_cache", "data_cache", "output_cache")
@Retention(AnnotationRetention.SOURCE)
annotation class CacheStatus
