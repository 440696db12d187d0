/*
 * Sealed sync states: three singleton states plus ConstraintsNotMet, which carries a reason.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

internal sealed class SyncStatus {
    object Idle : SyncStatus()
    object Running : SyncStatus()
    class ConstraintsNotMet(private val reason: String) : SyncStatus() {
        override fun toString(): String {
            // Prints as ConstraintsNotMet-reason; the other cases print their simple class name.
            return "ConstraintsNotMet-$reason"
        }
    }

    object Failed : SyncStatus()

    override fun toString(): String {
        return this::class.java.simpleName
    }
}
