/*
 * Moves emoji-linked picture and sound data into the Bigmoji SDK under the migration key
 * "bigmoji_module". onStartMigration first hands the stored picture and sound mappings to the SDK.
 * It then walks two resource folders under the app's files directory and registers each file by a
 * name derived from the file name. onCompleteMigration finalizes the SDK side and then clears the
 * old emoji mappings from preferences.
 */
package com.lorlemex.keyboard.migration

import app.migration.Migration
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class BigmojiMigrator : Migration() {
    override fun getKey(): String = "bigmoji_module"
    val migrator = BigmojiSDK.getBigmojiCompatibilityManager()
    override suspend fun onCompleteMigration() {
        withContext(Dispatchers.Default) {
            migrator.completeMigration()
            // The old mappings are cleared only after the SDK has completed its side.
            EmojiAsStickerPrefs.getInstance().clearCorrespondingEmojis()
        }
    }

    override suspend fun onStartMigration() {
        val pictureEntries = EmojiAsStickerPrefs.getInstance().pictureAndCorrespondingEmojis
        val audioEntries = EmojiAsStickerPrefs.getInstance().soundAndCorrespondingEmojis
        migrator.migrateV4Response(
            pictureEntries, audioEntries
        )

        val resourcesPath = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(
                BobbleApp.getInstance().filesDir,
                "resources"
            )
        }
        val emojiPath = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(
                resourcesPath,
                "emojiWebPsForSticker"
            )
        }
        withContext(Dispatchers.IO) {
            if (!FileUtil.exists(emojiPath)) {
                return@withContext
            }
            val boomojiFile = File(emojiPath)
            // A null listing is treated as an empty folder, so nothing is migrated from it.
            val files = boomojiFile.listFiles() ?: emptyArray()
            files.forEach {
                // The resource name is the file name without its suffix, e.g. "smileWebPForEmojis"
                // becomes "smile"; names lacking the suffix pass through unchanged.
                val name = it.name.removeSuffix("WebPForEmojis")
                migrator.migrateResource(name, it.absolutePath)
            }
        }

        val soundPath = FileUtil.createDirAndGetPath(
            resourcesPath,
            "emojiSoundsForSticker"
        )
        // A missing sound folder ends the start step early, after the picture files have already
        // been migrated.
        if (!FileUtil.exists(soundPath)) {
            return
        }
        val boomojiFile = File(soundPath)
        val files = boomojiFile.listFiles() ?: emptyArray()
        files.forEach {
            val name = it.name.removeSuffix("SoundForEmojis")
            migrator.migrateResource(name, it.absolutePath)
        }
    }
}
