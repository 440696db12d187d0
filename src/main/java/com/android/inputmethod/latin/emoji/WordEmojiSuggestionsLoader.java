package com.android.inputmethod.latin.emoji;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Learns which emoji the user types after which word: each emoji is first held with the word typed
 * before it, and once sent the pair is counted. The counts are kept in preferences.
 */
public class WordEmojiSuggestionsLoader {

    private static final String TAG = WordEmojiSuggestionsLoader.class.getSimpleName();
    private static final String PREFS = "word_emoji_suggestions";
    private static final String KEY_MAP = "word_emoji_map";
    private static final WordEmojiSuggestionsLoader sInstance = new WordEmojiSuggestionsLoader();

    private ConcurrentHashMap<String, EmojiByWordMap> wordEmojiMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> wordTemp = new ConcurrentHashMap<>();
    private final ArrayList<String> emojiWordListEvent = new ArrayList<>();
    private volatile boolean isDirty = false;

    private WordEmojiSuggestionsLoader() {
        try {
            String json = prefs().getString(KEY_MAP, null);
            ConcurrentHashMap<String, EmojiByWordMap> stored = json == null ? null : BobbleApp.getInstance().getGson()
                    .fromJson(json, new TypeToken<ConcurrentHashMap<String, EmojiByWordMap>>() {}.getType());
            if (stored != null) {
                wordEmojiMap = stored;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WordEmojiSuggestionsLoader getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return BobbleApp.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The emoji learned for the word that the type can show, most used first. */
    public HashMap<String, EmojiInfo> getEmojiByWord(String word, @Emoji.EmojiType int emojiType) {
        HashMap<String, EmojiInfo> result = new LinkedHashMap<>();
        EmojiByWordMap emojis = wordEmojiMap.get(word);
        if (emojis == null) {
            return result;
        }
        List<Map.Entry<String, EmojiInfo>> list = new ArrayList<>(emojis.entrySet());
        Collections.sort(list, (o1, o2) -> o2.getValue().getmFrequency() != o1.getValue().getmFrequency()
                ? Integer.compare(o2.getValue().getmFrequency(), o1.getValue().getmFrequency())
                : Long.compare(o2.getValue().getmOrder(), o1.getValue().getmOrder()));
        for (Map.Entry<String, EmojiInfo> entry : list) {
            if (Emoji.isValid(entry.getKey(), emojiType)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** Adds the counts of the given emoji to those already learned for the word. */
    public void insertWordEmojis(String word, EmojiByWordMap emojis) {
        EmojiByWordMap learned = wordEmojiMap.get(word);
        if (learned == null) {
            learned = new EmojiByWordMap();
            wordEmojiMap.put(word, learned);
        }
        for (Map.Entry<String, EmojiInfo> entry : emojis.entrySet()) {
            EmojiInfo old = learned.get(entry.getKey());
            if (old != null) {
                entry.getValue().setmFrequency(old.getmFrequency() + entry.getValue().getmFrequency());
            }
            learned.put(entry.getKey(), entry.getValue());
        }
        isDirty = true;
    }

    public void insertWordEmojiTemp(String emoji, String word) {
        wordTemp.put(emoji, word);
    }

    public String getWordTemp(String emoji) {
        String word = wordTemp.get(emoji);
        return word == null ? "" : word;
    }

    public void clearWordEmojiTemp() {
        wordTemp.clear();
    }

    public ArrayList<String> getEmojiWordListEvent() {
        return emojiWordListEvent;
    }

    public void setEmojiWordListEvent(int index, String value) {
        emojiWordListEvent.add(index, value);
    }

    public void clearEmojiWordEventList() {
        emojiWordListEvent.clear();
    }

    public void getAllWordEmojisLog() {
        for (Map.Entry<String, EmojiByWordMap> entry : wordEmojiMap.entrySet()) {
            for (Map.Entry<String, EmojiInfo> emoji : entry.getValue().entrySet()) {
                DebugLog.logWarning(TAG, "Word " + entry.getKey() + " Emoji " + emoji.getKey() + " Frequency " + emoji.getValue().getmFrequency());
            }
        }
    }

    public void syncWordSuggestionsMapToPref() {
        if (!isDirty) {
            return;
        }
        try {
            isDirty = false;
            prefs().edit().putString(KEY_MAP, BobbleApp.getInstance().getGson().toJson(wordEmojiMap)).apply();
        } catch (Exception e) {
            isDirty = true;
            e.printStackTrace();
        }
    }
}
