package com.quadarix.bobblesdk.headcreation.model.db

/**
 * How far a head character is mirrored on the server; stored under these names.
 */
enum class SyncStatus {
    NOT_SYNCED,
    PARTIALLY_SYNCED,
    SYNCED
}
