/*
 * Runs emoji setup on the RxJava io scheduler so the calling thread is not blocked. When storage
 * is ready it initialises the unicode mapper, recent holder and frequency loader, then runs three
 * migrations in order, each reading what the one before wrote. Old recent emojis become EmojiOld
 * entries in preferences, those move into RecentEmojiHolder, and the recent entries then move into
 * the frequency table. Each migration catches its own exceptions, so a failure in one does not
 * stop the next.
 */
package com.android.inputmethod.keyboard.emoji;

import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.DeprecatedModels;
import com.lorlemex.keyboard.preferences.EmojiPrefs;
import com.lorlemex.keyboard.util.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

public class EmojiAsyncTask {
    public static void initialise() {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                // Nothing is initialised or migrated when storage is not ready.
                if (CrashReporter.isStorageReady(BobbleApp.getInstance())) {
                    // The mapper is initialised first because migration2 looks up each stored
                    // emoji through it.
                    EmojiUnicodeMapper.init();
                    RecentEmojiHolder.init();
                    EmojiByFrequencyLoader.init();
                    runMigration1();
                    runMigration2();
                    runMigration3();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    static void runMigration1() {
        migration1();
    }

    static void runMigration2() {
        migration2();
    }

    static void runMigration3() {
        migration3();
    }

    /**
     * Only rebuilds the unicode mapper, without the storage check or the migrations.
     */
    public static void reInitialise() {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                EmojiUnicodeMapper.reInit();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Converts the old recent emoji list into EmojiOld entries.
     */
    private static void migration1() {
        try {
            if (!EmojiPrefs.getInstance().getRecentEmojiList().isEmpty()) {
                List<OldEmoji> myEmoji = EmojiPrefs.getInstance().getRecentEmojiList();
                List<DeprecatedModels.EmojiOld> emojiOlds = new ArrayList<>(0);
                for (int i = 0; i < myEmoji.size(); i++) {
                    // The label fills both of the first two fields; the third is null.
                    emojiOlds.add(new DeprecatedModels.EmojiOld(myEmoji.get(i).getLabel(), myEmoji.get(i).getLabel(), null));
                }
                EmojiPrefs.getInstance().saveRecentEmoticons(emojiOlds);
                EmojiPrefs.getInstance().applyEditor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the stored recent emoticons into RecentEmojiHolder and clears them.
     */
    private static void migration2() {
        try {
            List<DeprecatedModels.EmojiOld> emojiRecentList = EmojiPrefs.getInstance().getRecentEmoticonList();
            Collections.reverse(emojiRecentList);
            for (DeprecatedModels.EmojiOld emojiOld : emojiRecentList) {
                Emoji emoji = EmojiUnicodeMapper.getInstance().get(emojiOld.getEmoji());
                // Stored entries the mapper cannot resolve are dropped rather than added.
                if (emoji != null) {
                    RecentEmojiHolder.getInstance().addToRecent(emoji);
                }
            }
            // The holder is saved before the old preference list is cleared, so the entries are
            // written before their source is removed.
            RecentEmojiHolder.getInstance().sync();
            EmojiPrefs.getInstance().clearRecentEmojis();
            EmojiPrefs.getInstance().applyEditor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves recent emojis into the emoji frequency table
     * and clears the recent table.
     */
    private static void migration3() {
        try {
            List<Emoji> recentEmoji = RecentEmojiHolder.getInstance().getRecentEmojiList(0);
            if (recentEmoji != null) {
                for (Emoji emoji : recentEmoji) {
                    EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getEmoji());
                }
            }
            EmojiByFrequencyLoader.getInstance().sync().subscribe();
            // Recent entries are deleted only after their emojis have been inserted into the
            // frequency table and its sync subscribed.
            RecentEmojiHolder.getInstance().deleteAllForMigration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
