/*
 * Declares emoji feature settings in a data store named "emoji-prefs-datastore". Each entry pairs
 * a stored key with a typed default (int, long, string or boolean), and the object exposes them
 * only through getters that return each entry's value. Stored keys often differ from property
 * names in wording and case, so renaming a key string leaves earlier saved values unread and
 * callers see the default again.
 */
package emoji.prefs

import com.lorlemex.keyboard.BobbleApp
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object EmojiPrefs2 : BobbleDataStore(
    name = "emoji-prefs-datastore",
    context = BobbleApp.getInstance(),
) {
    private val keyboardEmojisUsedTopRow = intData("keyboard_emojis_used_top_row", 0)
    /**
     * The stored key says "current_version" and starts at 1, not 0.
     */
    private val emojiKeywordMappingVersion = intData("emoji_keyword_mapping_current_version", 1)
    private val emojiSuggestionBarDelay = intData("emoji_suggestion_bar_delay_interval", 400)
    /**
     * Default cap of 9.
     */
    private val maxEmojiCount = intData("max_emoji_count", 9)
    /**
     * Default of 4.
     */
    private val permissibleFaceEmojiNumber = intData("permissible_face_emoji_number", 4)
    private val previousWordEmojiRetainer = intData("previous_word_emoji_retainer", 0)
    private val lastEmojiNumberRowState = intData("last_emoji_number_row_state", 0)
    /**
     * Empty string is the default when nothing has been stored.
     */
    private val tapOnEmojis = stringData("tap_on_emojis", "")
    /**
     * This key and the two image URL keys below use camelCase with "URL" in capitals; they must
     * match those exact strings to read saved values.
     */
    private val enableEmojiRowAdditionalEmojisIcon = booleanData("enableEmojiRowAdditionalEmojisIcon", true)
    private val emojiRowAdditionalEmojisIconLightThemeImageUrl = stringData("emojiRowAdditionalEmojisIconLightThemeImageURL", "")
    private val emojiRowAdditionalEmojisIconDarkThemeImageUrl = stringData("emojiRowAdditionalEmojisIconDarkThemeImageURL", "")
    private val enableEmojiSuggestionPersonalization = booleanData("enableEmojiSuggestionPersonalization", true)
    /**
     * Default of 2.
     */
    private val minRecentlyUsedEmojis = intData("min_recently_used_emojis", 2)
    /**
     * Defaults to true, so a fresh store reports the animation as already shown.
     */
    private val isEmojiAnimationShownForKbSession = booleanData("is_emoji_animation_shown_for_kb_session", true)
    /**
     * Long entry with a default of 5000; units are not stated here.
     */
    private val emojiAnimationDurationForKbSession = longData("emoji_animation_duration_for_kb_session", 5000)
    /**
     * The maximum defaults to 20, while its current counter below starts at 0.
     */
    private val emojiLastIconMaxClickCount = longData("emoji_last_icon_max_click_count", 20)
    private val emojiAnimationSessionGap = longData("emoji_animation_session_gap", 20)
    private val emojiAnimationTypedWordCountForKbSession = longData("emoji_animation_typed_word_count_for_kb_session", 10)
    /**
     * Counter entry starting at 0 on a fresh store.
     */
    private val emojiAnimationCurrentSessionCount = longData("emoji_animation_current_session_count", 0)
    private val emojiLastIconCurrentClickCount = longData("emoji_last_icon_current_click_count", 0)
    /**
     * Default batch size of 10.
     */
    private val emojiDownloadBatchSize = intData("emoji_download_batch_size", 10)
    private val animatedEmojiId = stringData("animated_emoji_id", "")

    /**
     * Defaults to false, so a new or cleared store reads as not migrated.
     */
    private val isPrefsMigrated= booleanData("is_prefs_migrated", false)

    fun getAnimatedEmojiId() = animatedEmojiId.value

    fun getEmojiAnimationCurrentSessionCount() = emojiAnimationCurrentSessionCount.value

    fun getEmojiAnimationDuration() = emojiAnimationDurationForKbSession.value

    fun getEmojiAnimationSessionGap() = emojiAnimationSessionGap.value

    fun getEmojiAnimationTypedWordCount() = emojiAnimationTypedWordCountForKbSession.value

    fun getEmojiDownloadBatchSize() = emojiDownloadBatchSize.value

    fun getEmojiKeywordMappingVersion() = emojiKeywordMappingVersion.value

    fun getEmojiLastIconCurrentClickCount() = emojiLastIconCurrentClickCount.value

    fun getEmojiLastIconMaxClickCount() = emojiLastIconMaxClickCount.value

    fun getEmojiRowAdditionalEmojisIconDarkThemeImageUrl() = emojiRowAdditionalEmojisIconDarkThemeImageUrl.value

    fun getEmojiRowAdditionalEmojisIconLightThemeImageUrl() = emojiRowAdditionalEmojisIconLightThemeImageUrl.value

    fun getEmojiSuggestionBarDelay() = emojiSuggestionBarDelay.value

    fun getEnableEmojiRowAdditionalEmojisIcon() = enableEmojiRowAdditionalEmojisIcon.value

    fun getEnableEmojiSuggestionPersonalization() = enableEmojiSuggestionPersonalization.value

    fun getKeyboardEmojisUsedTopRow() = keyboardEmojisUsedTopRow.value

    fun getLastEmojiNumberRowState() = lastEmojiNumberRowState.value

    fun getMaxEmojiCount() = maxEmojiCount.value

    fun getMinRecentlyUsedEmojis() = minRecentlyUsedEmojis.value

    fun getPermissibleFaceEmojiNumber() = permissibleFaceEmojiNumber.value

    fun getPreviousWordEmojiRetainer() = previousWordEmojiRetainer.value

    fun getTapOnEmojis() = tapOnEmojis.value

    fun isEmojiAnimationShownForKbSession() = isEmojiAnimationShownForKbSession.value

    fun isPrefsMigrated() = isPrefsMigrated.value
}
