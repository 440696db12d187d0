/*
 * Moves emoji settings from the EmojiPrefs singleton into the matching EmojiPrefs2 entries as a
 * one-time migration. Migration.migrate skips the work if the key is already recorded. Otherwise
 * it runs onStartMigration, records the key, and only then calls onCompleteMigration. The old
 * values are therefore cleared only after every copy has returned normally.
 */
package app.migration

import com.lorlemex.keyboard.preferences.EmojiPrefs
import com.lorlemex.keyboard.util.Logger
import emoji.prefs.EmojiPrefs2

class EmojiPrefsMigration : Migration() {
    /**
     * Migration stores this string once the copy succeeds; changing it makes the migration run
     * again on devices that have already migrated.
     */
    override fun getKey(): String {
        return "emoji_pref_migration"
    }

    override suspend fun onCompleteMigration() {
        // Runs only after onStartMigration returned normally and the key was set. If a copy threw,
        // the old values stay in place for the next attempt.
        EmojiPrefs.getInstance().clearAll()
    }

    // Copies every value from the old preferences into the data store, then marks it migrated.
    override suspend fun onStartMigration() {
        EmojiPrefs2.getMinRecentlyUsedEmojis().put(EmojiPrefs.getInstance().getMinRecentlyUsedEmojis())
        EmojiPrefs2.getKeyboardEmojisUsedTopRow().put(EmojiPrefs.getInstance().getKeyboardEmojisUsedTopRow())
        EmojiPrefs2.getMaxEmojiCount().put(EmojiPrefs.getInstance().getMaxEmojiCount())
        EmojiPrefs2.getPermissibleFaceEmojiNumber().put(EmojiPrefs.getInstance().getPermissibleFaceEmojiNumber())
        EmojiPrefs2.getPreviousWordEmojiRetainer().put(EmojiPrefs.getInstance().getPreviousWordEmojiRetainer())
        EmojiPrefs2.getLastEmojiNumberRowState().put(EmojiPrefs.getInstance().getLastEmojiNumberRowState())
        EmojiPrefs2.getEmojiAnimationCurrentSessionCount().put(EmojiPrefs.getInstance().getEmojiAnimationCurrentSessionCount())
        EmojiPrefs2.getEmojiAnimationSessionGap().put(EmojiPrefs.getInstance().getEmojiAnimationSessionGap())
        // Some target entries have names that differ from their source getters, as here and in the
        // next three lines; each pairing is still one value to one entry.
        EmojiPrefs2.getEmojiAnimationDuration().put(EmojiPrefs.getInstance().getEmojiAnimationDurationForKbSession())
        EmojiPrefs2.getEmojiKeywordMappingVersion().put(EmojiPrefs.getInstance().getEmojiKeywordMappingCurrentVersion())
        EmojiPrefs2.getEmojiAnimationTypedWordCount().put(EmojiPrefs.getInstance().getEmojiAnimationTypedWordCountForKbSession())
        EmojiPrefs2.getEmojiSuggestionBarDelay().put(EmojiPrefs.getInstance().getEmojiSuggestionBarDelayInterval())
        EmojiPrefs2.getEmojiLastIconCurrentClickCount().put(EmojiPrefs.getInstance().getEmojiLastIconCurrentClickCount())
        EmojiPrefs2.getEmojiDownloadBatchSize().put(EmojiPrefs.getInstance().getEmojiDownloadBatchSize())
        EmojiPrefs2.getEmojiLastIconMaxClickCount().put(EmojiPrefs.getInstance().getEmojiLastIconMaxClickCount())
        EmojiPrefs2.getTapOnEmojis().put(EmojiPrefs.getInstance().getTapOnEmojis())
        EmojiPrefs2.getEmojiRowAdditionalEmojisIconLightThemeImageUrl().put(EmojiPrefs.getInstance().getEmojiRowAdditionalEmojisIconLightThemeImageURL())
        EmojiPrefs2.getEmojiRowAdditionalEmojisIconDarkThemeImageUrl().put(EmojiPrefs.getInstance().getEmojiRowAdditionalEmojisIconDarkThemeImageURL())
        EmojiPrefs2.getAnimatedEmojiId().put(EmojiPrefs.getInstance().getAnimatedEmojiId())
        EmojiPrefs2.getEnableEmojiRowAdditionalEmojisIcon().put(EmojiPrefs.getInstance().isEnableEmojiRowAdditionalEmojisIcon())
        EmojiPrefs2.getEnableEmojiSuggestionPersonalization().put(EmojiPrefs.getInstance().isEnableEmojiSuggestionPersonalization())
        EmojiPrefs2.isEmojiAnimationShownForKbSession().put(EmojiPrefs.getInstance().isEmojiAnimationShownForKbSession())
        // Written last, so it becomes true only if every copy above completed. A throw midway
        // leaves it unset, and the next run rewrites the entries that were already copied.
        EmojiPrefs2.isPrefsMigrated().put(true)



        Logger.logDebug("Migration_Completed","Yes")
    }
}
