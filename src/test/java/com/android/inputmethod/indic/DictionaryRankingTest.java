package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.personalization.UserHistoryDictionary;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DictionaryRankingTest {
    private static final SettingsValuesForSuggestion SETTINGS = new SettingsValuesForSuggestion(true, false, null, false);

    private static List<String> words(Dictionary dict, String typed, String prev) {
        final ArrayList<SuggestedWordInfo> infos = dict.getSuggestions(new ComposedData(null, false, typed),
                prev == null ? NgramContext.BEGINNING_OF_SENTENCE : new NgramContext(new NgramContext.WordInfo(prev)),
                0, SETTINGS, 0, 1f, new float[] { -1f });
        final List<String> words = new ArrayList<>();
        for (SuggestedWordInfo info : infos) words.add(info.mWord);
        return words;
    }

    private static ReadOnlyBinaryDictionary dict(String text) throws Exception {
        final File file = File.createTempFile("main", ".dict");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return new ReadOnlyBinaryDictionary(file.getPath(), 0, file.length(), false, Locale.ENGLISH, "main");
    }

    @Test
    public void ranksExactThenCompletionsThenCorrections() throws Exception {
        final ReadOnlyBinaryDictionary dict = dict("the\t255\nthen\t100\nthere\t200\nshe\t50\nbad\t0\n");
        assertEquals(List.of("the", "there", "then", "she"), words(dict, "the", null));
        assertEquals("teh: one swap away from the most frequent word", "the", words(dict, "teh", null).get(0));
        assertTrue("frequency 0 is blocked as offensive", words(dict, "bad", null).isEmpty());
    }

    @Test
    public void previousWordRaisesAndPredictsNextWords() throws Exception {
        final ReadOnlyBinaryDictionary dict = dict("more\t200\nmorning\t120\ngood\t200\ngood\tmorning\t230\n");
        assertEquals("more", words(dict, "mor", null).get(0));
        assertEquals("morning", words(dict, "mor", "good").get(0));
        assertEquals(List.of("morning"), words(dict, "", "good"));
        assertEquals(230, dict.getNGramFrequency(new NgramContext(new NgramContext.WordInfo("good")), "morning"));
    }

    @Test
    public void learnsAWordTypedTwiceAndTheWordBeforeIt() {
        final Context context = RuntimeEnvironment.getApplication();
        UserHistoryDictionary history = UserHistoryDictionary.getDictionary(context, Locale.ENGLISH, null, "");
        final NgramContext afterHi = new NgramContext(new NgramContext.WordInfo("hi"));
        UserHistoryDictionary.addToDictionary(history, afterHi, "zork", false, 0);
        assertFalse(history.isInDictionary("zork"));
        UserHistoryDictionary.addToDictionary(history, afterHi, "zork", false, 0);
        assertTrue(history.isInDictionary("zork"));
        UserHistoryDictionary.addToDictionary(history, NgramContext.BEGINNING_OF_SENTENCE, "hello", true, 0);
        assertTrue("a word other dictionaries know is learnt at once", history.isInDictionary("hello"));
        history.close();
        history = UserHistoryDictionary.getDictionary(context, Locale.ENGLISH, null, "");
        assertEquals("kept in its file", List.of("zork"), words(history, "", "hi"));
        history.removeUnigramEntryDynamically("zork");
        assertFalse(history.isInDictionary("zork"));
    }
}
