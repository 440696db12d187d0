/*
 * Mutable record of a package list with a label, tag, retry count and timestamps; createdAt
 * defaults to the time of construction.
 */
package app.model

class PackageBundle(
    var packages: List<Any?> = emptyList(),
    var label: String? = null,
    var createdAt: Long = System.currentTimeMillis(),
    var updatedAt: Long = 0,
    val retryCount: Int = 0,
    var nextRunTime: Long = 0,
    var tag: String? = null
) {

}
