/*
 * Keeps a per-user count of emojis typed, persists it as JSON and turns it into the ordered list
 * shown in the emoji bar. The single instance reads the saved map once, insertEmoji and
 * extractFromEditText add to it, and sync writes it back when it has changed. Readers sort a
 * snapshot either by frequency or by the order field, map each key to an Emoji valid for the
 * requested type, and getUsedEmojis mixes both with default emojis. Each bar build also rewrites
 * emojiListEventType, a per-slot tag list that callers read afterwards.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.DebugLog;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.KeyboardHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import emoji.prefs.EmojiBarHelper;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

public class EmojiByFrequencyLoader {

    private static final String TAG = EmojiByFrequencyLoader.class.getSimpleName();
    private static final String SYNC_PATH = "user_emoji" + File.separator + "frequency.emoji";
    /**
     * Created eagerly when the class loads, so the constructor's file read happens then;
     * getInstance builds a new one only if this is null.
     */
    private static volatile EmojiByFrequencyLoader sInstance = new EmojiByFrequencyLoader();
    /**
     * Not final because loadUserRecentEmojis swaps in the parsed map.
     */
    private EmojiByFrequencyMap emojiSuggestionsResult = new EmojiByFrequencyMap();
    /**
     * Shared buffer that getTopNineEmoji refills and returns, so a later call changes lists handed
     * out earlier.
     */
    private final ArrayList<Emoji> emojiArrayList = new ArrayList<>();
    /**
     * Per-slot tags, "frequently_used" or "global", rebuilt by getTopNineEmoji, getUsedEmojis and
     * union.
     */
    private final ArrayList<String> emojiListEventType = new ArrayList<>();
    /**
     * Set by insertEmoji and cleared by the sync task; volatile so writes from that task are seen
     * on other threads.
     */
    private volatile boolean isDirty = false;
    /**
     * Set only after a read attempt that throws nothing, so a failed or skipped load is retried on
     * the next call.
     */
    private boolean isFrequencyFileLoaded = false;

    private EmojiByFrequencyLoader() {
        loadUserRecentEmojis();
    }

    public static EmojiByFrequencyLoader getInstance() {
        if (sInstance == null) {
            synchronized (EmojiByFrequencyLoader.class) {
                if (sInstance == null)
                    sInstance = new EmojiByFrequencyLoader();
            }
        }

        return sInstance;
    }

    /**
     * Orders entries by getmOrder, largest first, and keeps those whose key maps to an Emoji valid
     * for emojiType. The size check runs before each put, so the result holds at most 41 emojis;
     * the LinkedHashMap keeps the sorted order for iteration.
     */
    private static HashMap<Emoji, EmojiInfo> sortByRecentUsed(ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> map, @Emoji.EmojiType final int emojiType) {

        List<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>> list = new LinkedList<>(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>>() {
            @Override
            public int compare(Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o1, Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o2) {

                if (o2.getValue().getmOrder() < o1.getValue().getmOrder()) {
                    return -1;
                } else if (o2.getValue().getmOrder() > o1.getValue().getmOrder()) {
                    return 1;
                } else
                    return 0;
            }
        });

        HashMap<Emoji, EmojiInfo> sortedHashMap = new LinkedHashMap<>();

        for (Map.Entry<Emoji.Fitzpatrick, EmojiInfo> entry : list) {

            // Keys store the emoji string; EmojiUnicodeMapper turns it back into an Emoji, and
            // strings it does not know are dropped.
            final Emoji emoji = EmojiUnicodeMapper.getInstance().get(entry.getKey().getEmoji());
            if (emoji != null && emoji.isValid(emojiType)) {

                if (sortedHashMap.size() <= 40) {
                    sortedHashMap.put(emoji, entry.getValue());
                }
            }
        }

        return sortedHashMap;

    }

    /**
     * Same filtering as sortByRecentUsed but with no size cap, ordered by frequency descending and
     * then by getmOrder descending. Example: frequencies 5, 2, 2 with orders 1, 9, 4 come out as
     * 5, then 2 with order 9, then 2 with order 4.
     */
    private static HashMap<Emoji, EmojiInfo> sortByValue(ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> map, @Emoji.EmojiType final int emojiType) {
        List<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>> list = new LinkedList<>(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>>() {
            @Override
            public int compare(Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o1, Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o2) {

                if (o1.getValue().getmFrequency() < o2.getValue().getmFrequency()) {
                    return 1;
                } else if (o1.getValue().getmFrequency() > o2.getValue().getmFrequency()) {
                    return -1;
                } else if (o1.getValue().getmFrequency() == o2.getValue().getmFrequency()) {
                    if (o2.getValue().getmOrder() < o1.getValue().getmOrder()) {
                        return -1;
                    } else if (o2.getValue().getmOrder() > o1.getValue().getmOrder()) {
                        return 1;
                    } else
                        return 0;
                } else
                    return 0;
            }
        });

        HashMap<Emoji, EmojiInfo> sortedHashMap = new LinkedHashMap<>();

        for (Map.Entry<Emoji.Fitzpatrick, EmojiInfo> entry : list) {

            final Emoji emoji = EmojiUnicodeMapper.getInstance().get(entry.getKey().getEmoji());
            if (emoji != null && emoji.isValid(emojiType)) {
                sortedHashMap.put(emoji, entry.getValue());
            }
        }

        return sortedHashMap;

    }

    public void clearEmojiEventType() {
        emojiListEventType.clear();
    }

    /**
     * Runs on the RxJava io scheduler and returns at once. Each emoji is counted under its base
     * string from getEmoji(), so different skin tones of one emoji share one counter, and the
     * typed variant becomes its default skin.
     */
    public void extractFromEditText(final String text) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {

                List<String> listEmojis = Emoji.from(text);

                DebugLog.logDebug(TAG, "addEmojisToRecent: " + listEmojis);

                for (String emojiText : listEmojis) {
                    final Emoji extractedEmoji = EmojiUnicodeMapper.getInstance().get(emojiText);
                    if (extractedEmoji != null) {
                        insertEmoji(extractedEmoji.getEmoji());
                        extractedEmoji.setDefaultSkin(emojiText);
                        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(extractedEmoji.getEmoji(), emojiText);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public HashMap<Emoji, EmojiInfo> getAllEmojiMap(@Emoji.EmojiType final int emojiType) {
        return sortByValue(emojiSuggestionsResult, emojiType);
    }

    public HashMap<Emoji, EmojiInfo> getAllEmojiMapForRecent(@Emoji.EmojiType final int emojiType) {
        return sortByRecentUsed(emojiSuggestionsResult, emojiType);
    }

    public void getAllEmojisShowLog() {

        int emojiType = 0;

        HashMap<Emoji, EmojiInfo> mapAllEmoji = sortByValue(emojiSuggestionsResult, emojiType);
        for (Map.Entry<Emoji, EmojiInfo> entry : mapAllEmoji.entrySet()) {
            DebugLog.logWarning(TAG, "Emoji " + entry.getKey().getDefaultEmoji(emojiType) + "Frequency " + entry.getValue().getmFrequency());
        }
        DebugLog.logWarning("Emoji Map Size ", mapAllEmoji.size() + "");
    }

    /**
     * Keys of the recency-ordered map, at most 41, in that order; a new set is returned either
     * way.
     */
    public LinkedHashSet<Emoji> getRecentUsedEmojis(@Emoji.EmojiType final int emojiType) {

        HashMap<Emoji, EmojiInfo> mapSet = getAllEmojiMapForRecent(emojiType);

        LinkedHashSet<Emoji> recentSet = new LinkedHashSet<>(mapSet.keySet());
        if (!recentSet.isEmpty()) {
            return new LinkedHashSet<>(recentSet);
        } else {
            return new LinkedHashSet<>();
        }

    }

    public List<Emoji> getRecentUsedEmojisList(@Emoji.EmojiType final int emojiType) {

        ArrayList<Emoji> recentEmoji = new ArrayList<>();
        try {
            recentEmoji.addAll(getRecentUsedEmojis(emojiType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recentEmoji;
    }

    /**
     * Adds the known default emoji strings until the bar size is reached, tagging each slot
     * "global"; earlier tags are cleared first.
     */
    public ArrayList<Emoji> getTopNineEmoji() {
        emojiArrayList.clear();
        clearEmojiEventType();
        int eventTypeIndex = 0;
        for (String emojiString : EmojiAsStickerHelper.getInstance().getDefaultEmojiArray()) {
            if (emojiArrayList.size() < EmojiBarHelper.getEmojiBarSize()) {

                Emoji emoji = EmojiUnicodeMapper.getInstance().get(emojiString);
                if (emoji != null) {
                    emojiArrayList.add(emoji);
                    setEmojiEventType(eventTypeIndex, "global");
                    eventTypeIndex++;
                }
            }
        }
        return emojiArrayList;
    }

    /**
     * With no text in AcidTextHolder, frequent emojis come first and recency-ordered ones not yet
     * present follow; with text, only frequency order is used. The result is then padded with
     * defaults or cut to the bar size, and emojiListEventType is rewritten to match.
     */
    public LinkedHashSet<Emoji> getUsedEmojis(@Emoji.EmojiType final int emojiType) {

        HashMap<Emoji, EmojiInfo> mapSet = getAllEmojiMap(emojiType);

        LinkedHashSet<Emoji> emojiRecentSet = new LinkedHashSet<>();

        if (KeyboardHandler.isBlank(AcidTextHolder.getInstance().getText())) {

            // Frequent emojis fill the bar except for the slots kept for recent ones
            final int COUNT = EmojiBarHelper.getEmojiBarSize() - EmojiBarHelper.getRecentEmojiSlotCount();
            // Example: bar size 9 and 3 recent slots give COUNT 6; with more than 6 frequent
            // emojis only the first 5 are taken, since the loop stops at COUNT - 1.
            if (mapSet.keySet().size() > COUNT) {
                for (Emoji emoji : mapSet.keySet()) {
                    if (emojiRecentSet.size() < (COUNT - 1)) {
                        emojiRecentSet.add(emoji);
                    }
                }

            } else {
                emojiRecentSet.addAll(mapSet.keySet());
            }

            // Up to 41 recency-ordered emojis are appended, skipping those already taken, so the
            // set can exceed the bar size here.
            HashMap<Emoji, EmojiInfo> mapSetGlobal = getAllEmojiMapForRecent(emojiType);
            List<Emoji> listGlobal = new ArrayList<>(emojiRecentSet);
            for (Emoji emoji : mapSetGlobal.keySet()) {
                if (!listGlobal.contains(emoji)) {
                    emojiRecentSet.add(emoji);
                    listGlobal.add(emoji);
                }
            }

        } else {
            emojiRecentSet = new LinkedHashSet<>(mapSet.keySet());
        }

        final List<Emoji> emojiList = new ArrayList<>(emojiRecentSet);
        if (!emojiList.isEmpty()) {
            // Short list: union appends the defaults and retags the slots, then the first bar-size
            // entries are returned.
            if (emojiList.size() < EmojiBarHelper.getEmojiBarSize()) {
                final List<Emoji> emojiDefaultList = getTopNineEmoji();
                final List<Emoji> listFinal = union(emojiList, emojiDefaultList);
                return new LinkedHashSet<>(listFinal.subList(0, EmojiBarHelper.getEmojiBarSize()));
            } else {
                // Every position is tagged "frequently_used", including those past the bar size
                // that are cut off below.
                clearEmojiEventType();
                for (int i = 0; i < emojiList.size(); i++) {
                    setEmojiEventType(i, "frequently_used");
                }
                return new LinkedHashSet<>(emojiList.subList(0, EmojiBarHelper.getEmojiBarSize()));
            }
        } else {
            // Nothing learned yet: the defaults are returned with the "global" tags
            // getTopNineEmoji set.
            final List<Emoji> emojiDefaultList = getTopNineEmoji();
            return new LinkedHashSet<>(emojiDefaultList);
        }

    }

    /**
     * Two Emoji with the same string for emojiType collapse into one entry; if anything throws,
     * the strings gathered so far are returned.
     */
    public LinkedHashSet<String> getUsedEmojisString(@Emoji.EmojiType final int emojiType) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        try {
            for (Emoji emoji : getUsedEmojis(emojiType)) {
                set.add(emoji.getDefaultEmoji(emojiType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return set;
    }


    /**
     * Each call stores a new EmojiInfo built from 1 and the current time; EmojiByFrequencyMap.put
     * adds any stored frequency to it before replacing the entry. Marks the map dirty for sync;
     * exceptions are ignored.
     */
    public void insertEmoji(final String emojiString) {
        try {
            DebugLog.logDebug("emoji_personization", "insertWord Emojis only  " + emojiString);
            emojiSuggestionsResult.put(new Emoji.Fitzpatrick(emojiString), new EmojiInfo(1, System.currentTimeMillis()));
            isDirty = true;

        } catch (Exception e) {
        }
    }

    /**
     * Stored under the base string with the same summing, but isDirty is left unchanged, so sync
     * writes these entries only after another change marks the map dirty.
     */
    public void insertEmojis(final Emoji emojiKey, final EmojiInfo emojiValue) {

        DebugLog.logDebug("emoji_personization", "insertWord Emojis only 1 " + emojiKey);
        emojiSuggestionsResult.put(new Emoji.Fitzpatrick(emojiKey.getEmoji()), emojiValue);
    }

    /**
     * Skipped while storage is not ready and after a successful load. The file is JSON parsed by
     * the app's Gson into an EmojiByFrequencyMap; a null result keeps the current map but still
     * counts as loaded.
     */
    public void loadUserRecentEmojis() {

        if (!CrashReporter.isStorageReady(BobbleApp.getInstance()))
            return;

        try {
            if (isFrequencyFileLoaded) {
                return;
            }

            String content = FileUtil.readFile(new File(BobbleApp.getInstance()
                    .getContext().getFilesDir(), SYNC_PATH).getAbsolutePath());

            Type type = new TypeToken<EmojiByFrequencyMap>() {
            }.getType();
            EmojiByFrequencyMap records = BobbleApp.getInstance().getGson().fromJson(content, type);
            if (records != null)
                emojiSuggestionsResult = records;

            isFrequencyFileLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts at index and shifts later tags right; index must lie between 0 and the list size or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void setEmojiEventType(int index, String eventType) {
        emojiListEventType.add(index, eventType);
    }

    /**
     * The checks run now: an empty or unchanged map gives an already completed Completable and
     * nothing is written. Otherwise the write happens only when the result is subscribed, on the
     * subscriber's thread, since no scheduler is set.
     */
    public Completable sync() {
        if (emojiSuggestionsResult.size() != 0 && isDirty) {

            return Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(BobbleApp.getInstance().getContext().getFilesDir(), SYNC_PATH);
                        // The live map is serialized when the task runs, not when sync is called.
                        // isDirty is cleared before serializing and set again if the write fails,
                        // so a failed write is retried on the next sync.
                        isDirty = false;
                        String content = BobbleApp.getInstance().getGson().toJson(emojiSuggestionsResult);
                        FileUtil.write(file.getAbsolutePath(), content);
                    } catch (Exception e) {
                        isDirty = true;

                        e.printStackTrace();

                    }
                }
            });

        }

        return Completable.complete();
    }

    /**
     * Appends fillerList to usedList, drops duplicates keeping the first occurrence, and returns
     * usedList changed in place. Tags: usedList indexes get "frequently_used", and indexes from
     * usedList.size() up to fillerList.size() get "global". Example: 3 and 9 give 3 plus 6 tags.
     */
    public List<Emoji> union(final List<Emoji> usedList, final List<Emoji> fillerList) {
        clearEmojiEventType();
        try {
            for (int i = 0; i < usedList.size(); i++) {
                setEmojiEventType(i, "frequently_used");
            }
            for (int i = emojiListEventType.size(); i < fillerList.size(); i++) {
                setEmojiEventType(i, "global");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        usedList.addAll(fillerList);
        // LinkedHashSet keeps insertion order, so an emoji in both lists stays at its usedList
        // position.
        final LinkedHashSet<Emoji> listSet = new LinkedHashSet<>(usedList);
        usedList.clear();
        usedList.addAll(listSet);
        return usedList;
    }

    /**
     * Empty, but calling it forces class initialisation, which creates the instance and loads the
     * saved map.
     */
    public static void init() {

    }


    /**
     * Returns the live list itself, so the next rebuild changes what the caller holds.
     */
    public ArrayList<String> getEmojiListEventType() {
        return emojiListEventType;
    }
}
