/*
 * Holds one download request; ordering uses only priority, ascending, so requests with equal
 * priority compare as 0 even when data-class equals differs.
 */
package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.CompletableDeferred

data class PrioritizedResource(
    val url: String,
    val path: String,
    val fileName: String,
    val priority: Int,
    val range: String?,
    val library: DownloadLibrary,
    val deferred: CompletableDeferred<Result<Unit>>?
) :
    Comparable<PrioritizedResource> {
    override fun compareTo(other: PrioritizedResource): Int = priority.compareTo(other.priority)
}
