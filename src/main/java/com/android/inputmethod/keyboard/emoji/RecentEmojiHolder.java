/*
 * Keeps the user's recently used emoji in a list loaded once from a file and writes it back when
 * sync is called. addToRecent marks the list dirty. getRecentEmojiList resolves each entry through
 * EmojiUnicodeMapper and returns at most the last 40 usable ones, last first. sync serialises a
 * snapshot under the list's lock and writes it on an IO thread.
 */
package com.android.inputmethod.keyboard.emoji;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

public class RecentEmojiHolder {
    private final RecentEmojiList emojiList;
    private static final String SYNC_PATH = "user_emoji" + File.separator + "recent.emoji";
    private static final RecentEmojiHolder INSTANCE = new RecentEmojiHolder();
    private static final String TAG = RecentEmojiHolder.class.getSimpleName();
    /**
     * Set by every add and cleared when sync takes its snapshot; a failed write sets it again so
     * the next sync retries.
     */
    private boolean isDirty = false;

    private RecentEmojiHolder() {
        emojiList = loadUserRecentEmojis();
    }

    /**
     * The add is also forwarded to CommonUtils; both steps run under the list lock that
     * getRecentEmojiList and sync also use.
     */
    public void addToRecent(Emoji emoji) {
        synchronized (emojiList) {
            isDirty = true;
            CommonUtils.addRecentEmoji(emoji);
            emojiList.add(new Emoji.Fitzpatrick(emoji.getEmoji()));
        }
    }

    /**
     * Removes the saved file and clears the in-memory list.
     */
    public void deleteAllForMigration() {
        File imageFile = new File(BobbleApp.getInstance().getContext().getFilesDir(), SYNC_PATH);
        if (imageFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageFile.delete();
        }
        emojiList.clear();
    }

    /**
     * Entries that no longer resolve, or are invalid for the given type, are skipped before
     * trimming. Example: 55 usable entries keep positions 15–54, reversed so position 54 comes
     * first.
     */
    public List<Emoji> getRecentEmojiList(@Emoji.EmojiType int emojiType) {
        List<Emoji> returnList = new ArrayList<>();

        synchronized (emojiList) {
            for (Emoji.Fitzpatrick emoji : emojiList) {
                Emoji emojiObject = EmojiUnicodeMapper.getInstance().get(emoji.getEmoji());
                if (emojiObject != null && emojiObject.isValid(emojiType)) {
                    returnList.add(emojiObject);
                }
            }
        }

        if (returnList.size() >= 40) {
            returnList = returnList.subList(returnList.size() - 40, returnList.size());
        }
        Collections.reverse(returnList);
        return returnList;
    }

    /**
     * Any exception or null parse result gives an empty list, so the constructor never stores
     * null.
     */
    public RecentEmojiList loadUserRecentEmojis() {
        RecentEmojiList allEmojiMap = null;
        try {

            File imageFile = new File(BobbleApp.getInstance().getContext().getFilesDir(), SYNC_PATH);
            String jsonStringEmoji = FileUtil.readFile(imageFile.getAbsolutePath());
            allEmojiMap = BobbleApp.getInstance().getGson().fromJson(jsonStringEmoji, new TypeToken<RecentEmojiList>() {}.getType());
            if (allEmojiMap != null) {
                return allEmojiMap;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        allEmojiMap = new RecentEmojiList();
        return allEmojiMap;
    }

    public static RecentEmojiHolder getInstance() {
        return INSTANCE;
    }

    public static void init() {
        // calling this forces the singleton to be created
    }

    public void sync() {
        // Skips the write when the list is empty or nothing was added since the last snapshot.
        if (emojiList.size() == 0 || !isDirty) {
            return;
        }

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString;
                    synchronized (emojiList) {
                        // Serialising under the lock keeps adds from changing the list mid-write.
                        // Clearing the flag here means an add during the file write marks the list
                        // dirty again.
                        jsonString = BobbleApp.getInstance().getGson().toJson(emojiList);
                        isDirty = false;
                    }
                    FileUtil.write(new File(BobbleApp.getInstance().getContext().getFilesDir(), SYNC_PATH).getAbsolutePath(), jsonString);
                } catch (Exception e) {
                    isDirty = true;
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
