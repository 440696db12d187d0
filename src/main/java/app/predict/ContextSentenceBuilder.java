/*
 * Turns typed text into a fixed-length list of integer ids for the prediction models.
 * getNgramScores lowercases and preprocesses the text, then lets the language rules accept or
 * reject it. buildContextSentence uses getKnownTrailingWords to keep only the trailing run of
 * vocabulary words, caps that run and wraps it in start and end tokens. getWordNgramScore maps
 * each resulting word to an id, and the list is padded with zeros up to contextSize.
 */
package app.predict;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.NgramProperty;
import com.lorlemex.keyboard.predictionai.LanguageRuleEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.language.check.LanguageRuleSet;

public abstract class ContextSentenceBuilder {

    //Create full text for Scoring
    public static String buildContextSentence(String text, ReadOnlyBinaryDictionary decoderVocab, int contextSize,
                                              String startToken, String endToken) {

        String trimmedText = getKnownTrailingWords(text.split("\\s+"), decoderVocab);
        String[] textWords = trimmedText.split("\\s+");
        // An empty result, caused by an unknown last word, returns "" without tokens, and
        // getNgramScores treats that as no context. Otherwise at most contextSize - 2 words are
        // wrapped whole: with contextSize 7, "how are you" gives "<start> how are you <end>".
        if (trimmedText.length() == 0) {
            return trimmedText;
        } else if (textWords.length <= contextSize -2) {
            return (startToken + " " + trimmedText + " " + endToken).trim();
        } else {
            // Keep only the last (contextSize - 2) words, leaving room for the start and end tokens
            StringBuilder masterString = new StringBuilder();
            // Walks back from the last word, taking contextSize - 2 words and prepending each:
            // with contextSize 7 and words w1..w8 it takes w8 down to w4, giving "w4 w5 w6 w7 w8".
            for (int i = textWords.length - 1; i >= textWords.length - (contextSize - 2); i--) {
                if (masterString.length() == 0) {
                    masterString = new StringBuilder(textWords[i]);
                } else {
                    masterString.insert(0, textWords[i] + " ");
                }
            }
            masterString = new StringBuilder(startToken + " " + masterString + " " + endToken);
            return masterString.toString().trim();
        }
    }

    /**
     * The vocabulary stores each word's id as the text of its first n-gram target, so that text is
     * parsed as an integer. A word with no n-grams scores -1, and a non-numeric target makes
     * parseInt throw.
     */
    public static Integer getWordNgramScore(String word, ReadOnlyBinaryDictionary decoderVocab) {
        ArrayList<NgramProperty> ngrams = decoderVocab.getWordProperty(word, false).mNgrams;
        if (ngrams != null && ngrams.size() > 0) {
            return Integer.parseInt(ngrams.get(0).mTargetWord.mWord);
        } else {
            return -1;
        }
    }

    public static List getNgramScores(String text, ReadOnlyBinaryDictionary decoderVocab, int contextSize,
                                             String startToken, String endToken, LanguageRuleSet langRuleSet) {


        // Validation runs on the lowercased input, while the sentence is built from the
        // preprocessed form; any result other than "accept" yields an empty list.
        String currentFieldModified = text.toLowerCase(Locale.ROOT);
        String processedText = LanguageRuleEngine.preprocessText(currentFieldModified, langRuleSet);

            String vocabValidatorResult = LanguageRuleEngine.getValidationResult(currentFieldModified, langRuleSet);
            if(vocabValidatorResult.equals("accept")) {

                //Create full text for Scoring
                String contextSentence = buildContextSentence(processedText, decoderVocab, contextSize, startToken, endToken);
                if (contextSentence.length() == 0) {
                    return new ArrayList<Integer>();
                }
                String[] words;
                words = contextSentence.split("\\s+");

                List<Integer> wordIdList = new ArrayList<>();

                for (String word : words) {
                    wordIdList.add(getWordNgramScore(word, decoderVocab));
                }

                // With single-word tokens the sentence holds at most contextSize words, so zero
                // padding makes every non-empty result exactly contextSize long: "<start> hi
                // <end>" gives three ids plus four zeros when contextSize is 7.
                if (wordIdList.size() < contextSize) {
                    while (wordIdList.size() < contextSize) {
                        wordIdList.add(0);
                    }
                }
                return wordIdList;
            }
        return  new ArrayList<Integer>();
    }


    /**
     * Scans from the end and stops at the first word not in the dictionary: for "zz how are" with
     * only "zz" unknown it returns "how are", and an unknown last word returns "".
     */
    public static String getKnownTrailingWords(String[] words, ReadOnlyBinaryDictionary decoderVocab) {
        String trimmedText = "";
        for (int i = words.length - 1; i >= 0; i--) {
            if(decoderVocab.isInDictionary(words[i]))
            {
                trimmedText = words[i] + " " + trimmedText;
            }
            else
            {
                break;
            }
        }
        return trimmedText.trim();
    }
}
