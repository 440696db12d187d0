/*
 * Lists two rollback reasons; internal, so only this module uses them.
 */
package com.lorlemex.keyboard.event

internal enum class RollbackReason {
    SERVER_ROLLBACK, EXPLICIT_LANGUAGE_DOWNLOADED
}
