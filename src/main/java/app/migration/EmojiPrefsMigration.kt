package app.migration

import com.lorlemex.keyboard.preferences.EmojiPrefs
import com.lorlemex.keyboard.util.Logger
import emoji.prefs.EmojiPrefs2

/**
 * Reads from EmojiPrefs and writes to EmojiPrefs2 under the key "emoji_pref_migration".
 */
class EmojiPrefsMigration : Migration() {
    override fun getKey(): String {
        return "emoji_pref_migration"
    }

    override suspend fun onCompleteMigration() {
        // Runs only after the migration key is stored. Once cleared, these values cannot be copied
        // again.
        EmojiPrefs.getInstance().clearAll()
    }

    // Copies every value from the old preferences into the data store, then marks it migrated.
    override suspend fun onStartMigration() {
        // Values are copied one at a time. If one throws, the copies after it and the flag at the
        // end are skipped.
        EmojiPrefs2.getRecentEmojiMaxCount().put(EmojiPrefs.getInstance().getRecentEmojiMaxCount())
        EmojiPrefs2.getEmojiRowEmojiCount().put(EmojiPrefs.getInstance().getEmojiRowEmojiCount())
        EmojiPrefs2.getEmojiSuggestionMaxCount().put(EmojiPrefs.getInstance().getEmojiSuggestionMaxCount())
        EmojiPrefs2.getEmojiSuggestionMinLength().put(EmojiPrefs.getInstance().getEmojiSuggestionMinLength())
        EmojiPrefs2.getEmojiSuggestionShownCount().put(EmojiPrefs.getInstance().getEmojiSuggestionShownCount())
        EmojiPrefs2.getEmojiRowShownCount().put(EmojiPrefs.getInstance().getEmojiRowShownCount())
        EmojiPrefs2.getAnimatedEmojiShownCount().put(EmojiPrefs.getInstance().getAnimatedEmojiShownCount())
        EmojiPrefs2.getAnimatedEmojiMaxShowCount().put(EmojiPrefs.getInstance().getAnimatedEmojiMaxShowCount())
        EmojiPrefs2.getAnimatedEmojiLastShownTime().put(EmojiPrefs.getInstance().getAnimatedEmojiLastShownTime())
        EmojiPrefs2.getEmojiRowLastShownTime().put(EmojiPrefs.getInstance().getEmojiRowLastShownTime())
        EmojiPrefs2.getAnimatedEmojiShowInterval().put(EmojiPrefs.getInstance().getAnimatedEmojiShowInterval())
        EmojiPrefs2.getEmojiRowShowInterval().put(EmojiPrefs.getInstance().getEmojiRowShowInterval())
        EmojiPrefs2.getAdditionalEmojisIconLastShownTime().put(EmojiPrefs.getInstance().getAdditionalEmojisIconLastShownTime())
        EmojiPrefs2.getEmojiSuggestionLastShownTime().put(EmojiPrefs.getInstance().getEmojiSuggestionLastShownTime())
        EmojiPrefs2.getAdditionalEmojisIconShownCount().put(EmojiPrefs.getInstance().getAdditionalEmojisIconShownCount())
        EmojiPrefs2.getTapedEmojisFromNumberRow().put(EmojiPrefs.getInstance().getTapedEmojisFromNumberRow())
        EmojiPrefs2.getEmojiRowAdditionalEmojisIconLightThemeImageURL().put(EmojiPrefs.getInstance().getEmojiRowAdditionalEmojisIconLightThemeImageURL())
        EmojiPrefs2.getEmojiRowAdditionalEmojisIconDarkThemeImageURL().put(EmojiPrefs.getInstance().getEmojiRowAdditionalEmojisIconDarkThemeImageURL())
        EmojiPrefs2.getAnimatedEmojiId().put(EmojiPrefs.getInstance().getAnimatedEmojiId())
        EmojiPrefs2.getEnableEmojiRowAdditionalEmojisIcon().put(EmojiPrefs.getInstance().getEnableEmojiRowAdditionalEmojisIcon())
        EmojiPrefs2.isEmojiRowEnabled().put(EmojiPrefs.getInstance().isEmojiRowEnabled())
        EmojiPrefs2.isEmojiAnimationShownForKbSession().put(EmojiPrefs.getInstance().isEmojiAnimationShownForKbSession())
        // Written last, so this flag is true only when every copy above has completed.
        EmojiPrefs2.isEmojiPrefsMigrated().put(true)



        Logger.logDebug("Migration_Completed","Yes")
    }
}
