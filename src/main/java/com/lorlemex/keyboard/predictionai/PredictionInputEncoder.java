package com.lorlemex.keyboard.predictionai;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.NgramProperty;

import java.util.ArrayList;
import java.util.List;

import app.language.check.LanguageRuleSet;

/** Turns the text before the cursor into the word predictor's input: the ids of its last words. */
public final class PredictionInputEncoder {
    static final int INPUT_WORDS = 4;

    private PredictionInputEncoder() {
    }

    /**
     * The ids of the last INPUT_WORDS words, oldest first, from the word index dictionary
     * (word -> id); null in place of a word it doesn't know. A shorter text is padded in front
     * with id 0.
     */
    public static List<Integer> getWordIndices(String text, ReadOnlyBinaryDictionary wordIndexDictionary,
                                               LanguageRuleSet rules) {
        List<Integer> ids = new ArrayList<>();
        if (wordIndexDictionary == null || rules == null) return ids;
        String processed = LanguageRuleEngine.preprocessText(text, rules);
        if (processed.isEmpty()) return ids;
        String[] words = processed.split(" ");
        for (int i = Math.max(0, words.length - INPUT_WORDS); i < words.length; i++) {
            ArrayList<NgramProperty> ngrams = wordIndexDictionary.getWordProperty(words[i], false).mNgrams;
            Integer id = null;
            if (!ngrams.isEmpty()) {
                try {
                    id = Integer.parseInt(ngrams.get(0).mTargetWord.mWord);
                } catch (NumberFormatException notAnId) {
                    // stays null
                }
            }
            ids.add(id);
        }
        while (ids.size() < INPUT_WORDS) ids.add(0, 0);
        return ids;
    }
}
