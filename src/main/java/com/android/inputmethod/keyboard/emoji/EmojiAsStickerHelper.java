/*
 * Holds the default emoji list and the emoji-as-sticker settings read from EmojiAsStickerPrefs.
 * The singleton's constructor fills both on first use. The settings object lives in a static field
 * shared by all callers and is rebuilt by updateEmojiAsStickerPref, or lazily by
 * getStickerEmojiPrefData. The default list comes from a stored JSON array filtered through
 * EmojiUnicodeMapper and padded from a built-in list up to EmojiBarHelper's count. When nothing is
 * stored, the built-in list is used.
 */
package com.android.inputmethod.keyboard.emoji;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import emoji.prefs.EmojiBarHelper;

public class EmojiAsStickerHelper {
    private static EmojiAsStickerHelper mInstance = null;
    /**
     * Built-in list, kept until updateDefaultEmojis replaces it.
     */
    private String[] defaultEmojiArray = new String[]{"\uD83D\uDE18", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC8B", "\uD83D\uDC4C",
            "\uD83D\uDE2D", "\uD83D\uDE01", "\uD83D\uDC4D", "\uD83D\uDE4F"};
    private static StickerEmojiPrefUpdate stickerEmojiPrefData;

    private EmojiAsStickerHelper() {
        updateDefaultEmojis();
        updateEmojiAsStickerPref();
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance.
     */
    public synchronized static EmojiAsStickerHelper getInstance() {
        if (mInstance == null) {
            mInstance = new EmojiAsStickerHelper();
        }
        return mInstance;
    }

    public static synchronized StickerEmojiPrefUpdate getStickerEmojiPrefData() {
        // Built on first request when no update has run yet.
        if (stickerEmojiPrefData == null) {
            updateEmojiAsStickerPref();
        }
        return stickerEmojiPrefData;
    }

    public static synchronized void updateEmojiAsStickerPref() {
        int numPhases = EmojiAsStickerPrefs.getInstance().getNumPhases();
        // Per-phase share timeout by integer division; for example, a total of 3000 over 4 phases
        // gives 750.
        int shareTimeoutInterval = EmojiAsStickerPrefs.getInstance().getShareTimeoutInterval() / numPhases;
        int maxEmojiWidth = EmojiAsStickerPrefs.getInstance().getMaxEmojiWidth();
        int minEmojiWidth = EmojiAsStickerPrefs.getInstance().getMinEmojiWidth();
        if (EmojiAsStickerPrefs.getInstance().hasInvalidSettings()) {
            // Invalid settings are signalled only through numPhases of -1; the other values are
            // still passed as read.
            numPhases = -1;
        }
        stickerEmojiPrefData = new StickerEmojiPrefUpdate(numPhases, shareTimeoutInterval, maxEmojiWidth, minEmojiWidth);
    }

    public HashMap<String, String> getEmojiWebPData() {
        // Each call returns a new, empty map.
        return new HashMap<>();
    }

    public void updateDefaultEmojis() {
        String emojisJson = EmojiAsStickerPrefs.getInstance().getDefaultEmojis();
        // An empty stored string resets to the full built-in list, which is not trimmed to the
        // default count.
        if (!emojisJson.isEmpty()) {
            List<String> defaultEmojisArray = new ArrayList<>();
            int maxEmojiCount = EmojiBarHelper.getDefaultEmojiCount();
            List<String> emojisArray = BobbleApp.getInstance().getGson().fromJson(emojisJson, new TypeToken<List<String>>() {
            }.getType());
            // If the JSON parses to null, the current list stays as it was.
            if (emojisArray != null) {
                for (String emoji : emojisArray) {
                    // Stored entries are taken in order until the count is reached; only emojis
                    // the mapper knows are kept, and duplicates in the stored list are not
                    // removed.
                    if (defaultEmojisArray.size() >= maxEmojiCount) {
                        break;
                    }
                    if (EmojiUnicodeMapper.getInstance().get(emoji) != null) {
                        defaultEmojisArray.add(emoji);
                    }
                }
                // Fill up with the built-in defaults when the stored list is too short
                if (defaultEmojisArray.size() < maxEmojiCount) {
                    String[] defaultArray = new String[]{"\uD83D\uDE18", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC8B", "\uD83D\uDC4C",
                            "\uD83D\uDE2D", "\uD83D\uDE01", "\uD83D\uDC4D", "\uD83D\uDE4F"};
                    for (String defaultEmoji : defaultArray) {
                        if (defaultEmojisArray.size() >= maxEmojiCount) {
                            break;
                        }
                        // The contains check stops padding from repeating an emoji already taken
                        // from storage. Example: a stored list of two known emojis with a count of
                        // five adds the first three built-ins not already present.
                        if (EmojiUnicodeMapper.getInstance().get(defaultEmoji) != null && !defaultEmojisArray.contains(defaultEmoji)) {
                            defaultEmojisArray.add(defaultEmoji);
                        }
                    }
                }
                defaultEmojiArray = defaultEmojisArray.toArray(new String[0]);
            }
        } else {
            defaultEmojiArray = new String[]{"\uD83D\uDE18", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC8B", "\uD83D\uDC4C",
                    "\uD83D\uDE2D", "\uD83D\uDE01", "\uD83D\uDC4D", "\uD83D\uDE4F"};
        }
    }

    public String[] getDefaultEmojiArray() {
        return defaultEmojiArray;
    }
}
