package com.android.inputmethod.latin.emoji;

import static org.junit.Assert.assertEquals;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class EmojiByFrequencyMapTest {

    @Test
    public void skinTonesOfOneEmojiAddUpUnderOneKey() {
        EmojiByFrequencyMap map = new EmojiByFrequencyMap();
        map.put(new Emoji.Fitzpatrick("\uD83D\uDC4D"), new EmojiInfo(1, 1L));
        map.put(new Emoji.Fitzpatrick("\uD83D\uDC4D\uD83C\uDFFD"), new EmojiInfo(2, 2L));

        assertEquals(1, map.size());
        assertEquals(3, map.get(new Emoji.Fitzpatrick("\uD83D\uDC4D\uD83C\uDFFF")).getmFrequency());
    }

    @Test
    public void storedCountsSurviveTheJsonRoundTrip() {
        // As the app's Gson is built: Fitzpatrick keys are written as their emoji.
        Gson gson = new GsonBuilder().registerTypeAdapter(Emoji.Fitzpatrick.class, new Emoji.Fitzpatrick.Adapter()).create();
        EmojiByFrequencyMap map = new EmojiByFrequencyMap();
        map.put(new Emoji.Fitzpatrick("\uD83D\uDE00"), new EmojiInfo(4, 9L));

        EmojiByFrequencyMap read = gson.fromJson(gson.toJson(map), EmojiByFrequencyMap.class);

        assertEquals(4, read.get(new Emoji.Fitzpatrick("\uD83D\uDE00")).getmFrequency());
        assertEquals(9L, read.get(new Emoji.Fitzpatrick("\uD83D\uDE00")).getmOrder());
    }
}
