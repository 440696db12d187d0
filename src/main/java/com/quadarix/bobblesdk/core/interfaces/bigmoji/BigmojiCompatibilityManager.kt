package com.quadarix.bobblesdk.core.interfaces.bigmoji

/** Moves an older app version's bigmoji data (v4 responses, downloaded resources) into the module. */
interface BigmojiCompatibilityManager {
    suspend fun completeMigration()

    suspend fun migrateResource(resourceFileName: String, resourceFilePath: String)

    suspend fun migrateV4Response(emojiResponse: String?, soundResponse: String?)
}
