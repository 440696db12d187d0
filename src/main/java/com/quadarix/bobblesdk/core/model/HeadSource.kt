package com.quadarix.bobblesdk.core.model

/**
 * Where a head came from: made by the user, bundled as a mascot, or restored from the server.
 */
enum class HeadSource {
    USER_CREATED,
    MASCOT,
    SYNCED
}
