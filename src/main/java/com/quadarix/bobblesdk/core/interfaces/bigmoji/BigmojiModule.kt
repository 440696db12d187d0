package com.quadarix.bobblesdk.core.interfaces.bigmoji

/** The bigmoji module as other modules and the host see it. */
interface BigmojiModule {
    fun getBigmojiCompatibilityManager(): BigmojiCompatibilityManager
}
