/*
 * Static entry points that route emoji learning and lookups to the two loader singletons.
 * Frequency questions go to EmojiByFrequencyLoader, while word-to-emoji learning uses
 * WordEmojiSuggestionsLoader in two steps: insertWordTemp first parks a word against an emoji,
 * then, when text is committed, personaliseEmojiSuggestion turns each parked pair into a stored
 * word-emoji entry and clears the parked ones. Several wrappers catch exceptions and fall back to
 * an empty result.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.util.DebugLog;
import com.lorlemex.keyboard.util.KeyboardHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import emoji.prefs.EmojiBarHelper;

import io.reactivex.Completable;

public final class EmojiPersonalizationUtils {

    private static final String TAG = EmojiPersonalizationUtils.class.getSimpleName();

    /**
     * Only records each emoji's typed form as its default skin; unlike extractFromEditText it
     * changes no frequency.
     */
    public static void addEmojisToRecent(final List<String> listEmojis) {
        DebugLog.logDebug(TAG, "addEmojisToRecent: " + listEmojis);

        for (String emojiText : listEmojis) {
            Emoji extractedEmoji = EmojiUnicodeMapper.getInstance().get(emojiText);
            if (extractedEmoji != null) {
                extractedEmoji.setDefaultSkin(emojiText);
                EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(extractedEmoji.getEmoji(), emojiText);

            }
        }
    }

    public static void clearEmojiWordEventList() {
        WordEmojiSuggestionsLoader.getInstance().clearEmojiWordEventList();
    }

    public static void clearWordEmojiTemp() {
        WordEmojiSuggestionsLoader.getInstance().clearWordEmojiTemp();
    }

    /**
     * Returns 1 whenever emoji compat is not initialised; otherwise 0 for apps that
     * ApplicationManager lists as backward compatible and 1 for the rest.
     */
    public static @Emoji.EmojiType
    int decideEmojiType(final String packageName) {
        if (!BobbleApp.mIsEmojiCompatInitialised)
            return 1;

        return ApplicationManager.getInstance().isBackwardCompatibleEmojiApp(packageName) ? 0 : 1;
    }

    public static HashMap<Emoji, EmojiInfo> getAllEmojiMap(@Emoji.EmojiType final int emojiType) {
        return EmojiByFrequencyLoader.getInstance().getAllEmojiMap(emojiType);
    }

    public static HashMap<String, EmojiInfo> getEmojiByWord(final String word, @Emoji.EmojiType final int emojiType) {
        try {
            return WordEmojiSuggestionsLoader.getInstance().getEmojiByWord(word, emojiType);
        } catch (Exception e) {
            e.printStackTrace();

            return new HashMap<>();
        }
    }

    public static ArrayList<String> getEmojiListEventType() {
        return EmojiByFrequencyLoader.getInstance().getEmojiListEventType();
    }

    public static ArrayList<String> getEmojiWordListEvent() {
        return WordEmojiSuggestionsLoader.getInstance().getEmojiWordListEvent();
    }

    public static LinkedHashSet<String> getEmojis(@Emoji.EmojiType final int emojiType) {
        return EmojiByFrequencyLoader.getInstance().getUsedEmojisString(emojiType);
    }

    public static String getWordTemp(final String emoji) {
        try {
            return WordEmojiSuggestionsLoader.getInstance().getWordTemp(emoji);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * An empty word is skipped, which covers the empty string getWordTemp returns on failure. The
     * word is mapped by FontsMapper to its basic form for the selected font, so text typed in a
     * styled font lands under the same key, and the emoji goes into a one-entry map with a new
     * EmojiInfo of 1 and the current time.
     */
    public static void insertWordEmoji(final String word, final String emoji) {
        try {
            if (!word.isEmpty()) {
                EmojiByWordMap filteredEmojiMap = new EmojiByWordMap();
                filteredEmojiMap.put(emoji, new EmojiInfo(1, System.currentTimeMillis()));
                String basicWord = FontsMapper.getInstance().getBasicFont(word, FontPrefs.getInstance().getKeyboardSelectedFontId());
                WordEmojiSuggestionsLoader.getInstance().insertWordEmojis(basicWord, filteredEmojiMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when word-emoji learning is disabled or either string is empty; the loader
     * takes the emoji first and the word second.
     */
    public static void insertWordTemp(final String mWord, final String mEmoji) {
        if (EmojiBarHelper.isWordEmojiLearningEnabled()) {
            try {
                if (!mWord.isEmpty() && !mEmoji.isEmpty()) {
                    WordEmojiSuggestionsLoader.getInstance().insertWordEmojiTemp(mEmoji, mWord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan of the frequency-sorted map, comparing each emoji's default string for emojiType
     * with KeyboardHandler.equalsIgnoreCase.
     */
    public static boolean isRecentEmoji(final String emoji, @Emoji.EmojiType final int emojiType) {
        HashMap<Emoji, EmojiInfo> sortedHashMap = getAllEmojiMap(emojiType);
        for (Emoji item : sortedHashMap.keySet()) {
            if (KeyboardHandler.equalsIgnoreCase(item.getDefaultEmoji(emojiType), emoji)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a deferred task that does nothing until subscribed. Default skins are set first,
     * then each emoji's parked word is looked up and stored with it, and only after that are the
     * parked pairs cleared, so they last until one commit uses them. A failure partway stops the
     * loop and skips the clear.
     */
    public static Completable personaliseEmojiSuggestion(final String text) {

        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> listEmojis = Emoji.from(text);
                    addEmojisToRecent(listEmojis);

                    for (String emojiText : listEmojis) {
                        EmojiPersonalizationUtils.insertWordEmoji(getWordTemp(emojiText), emojiText);
                    }
                    clearWordEmojiTemp();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public

    static void setEmojiWordListEvent(final int index, final String value) {
        WordEmojiSuggestionsLoader.getInstance().setEmojiWordListEvent(index, value);
    }

    public static void showWordEmojiLog() {
        WordEmojiSuggestionsLoader.getInstance().getAllWordEmojisLog();
    }

    public static void syncWordEmoji() {
        WordEmojiSuggestionsLoader.getInstance().syncWordSuggestionsMapToPref();
    }
}
