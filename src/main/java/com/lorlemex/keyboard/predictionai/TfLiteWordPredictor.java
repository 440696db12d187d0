/*
 * Predicts next words with a TensorFlow Lite model whose output holds one score per dictionary
 * index. The constructor builds the interpreter from the model buffer supplied by the language
 * factory. The dictionary and rule set arrive later through the setters, and the dictionary fixes
 * both the output width and the mapping from indices back to words. getSuggestions encodes the
 * query into four word indices, runs the model, picks the highest-scoring indices and turns them
 * back into words.
 */
package com.lorlemex.keyboard.predictionai;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.DictionaryHeader;
import com.android.inputmethod.latin.makedict.NgramProperty;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.util.Logger;

import ai.dictionary.AiDictionaryHolder;
import app.language.check.LanguageRuleSet;

import org.tensorflow.lite.Interpreter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TfLiteWordPredictor implements AiDictionaryHolder {

    private static final String TAG = "a";
    private ReadOnlyBinaryDictionary dictionary;
    private LanguageRuleSet listener;
    private int wordCount = 0;
    /**
     * Shared by every instance and overwritten on each call; the model takes one row of four word
     * indices.
     */
    private static float[][] inputBuffer = new float[1][4];
    private Interpreter interpreter;

    public TfLiteWordPredictor(String modelName) {
        init(modelName);
    }

    /**
     * The model comes from the language factory's buffer, not the given name. true is returned
     * even when parsing yields a null interpreter, and getSuggestions checks for that case.
     */
    public boolean init(String filename) {
        return loadModel();
    }

    private float[][] runInterpreter(float[][] inputBuffer, Interpreter wordPredictionInterpreter,
                                     int prevWordIndex) {
        // Output width is the third argument, which getSuggestions passes as the dictionary word
        // count, giving one score per index. If the input or interpreter is null, the zero-filled
        // buffer is returned unchanged; if inference throws, the result is null.
        float[][] outputBuffer = new float[1][prevWordIndex];
        if (inputBuffer != null && wordPredictionInterpreter != null) {
            try {
                wordPredictionInterpreter.run(inputBuffer, outputBuffer);
            } catch (Exception e) {
                e.printStackTrace();
                outputBuffer = null;
            }
        }
        return outputBuffer;
    }

    public boolean loadModel() {
        ByteBuffer bufferFromWordPredictionModel = KeyboardLanguageFactory.getInstance().getBufferFromWordPredictionModel();
        interpreter = UtilsPredictionAI.parseModel(bufferFromWordPredictionModel);
        return true;
    }

    private List toWords(int[] topIndices, ReadOnlyBinaryDictionary readOnlyBinaryDictionary) {
        ArrayList<String> suggestions = new ArrayList<>();
        String word;
        if ((topIndices != null) && readOnlyBinaryDictionary != null) {
            for (int index : topIndices) {
                // Each index is looked up as its decimal text, so index 42 is looked up as the
                // word "42". The first n-gram of that entry names the real word.
                ArrayList<NgramProperty> nGramProperty = readOnlyBinaryDictionary.getWordProperty(Integer.toString(index), false).mNgrams;
                if (nGramProperty.size() > 0) {
                    word = nGramProperty.get(0).mTargetWord.mWord;
                    suggestions.add(word);
                } else {
                    // Unmapped indices are skipped, so fewer words than indices can come back.
                    Logger.logDebug(TAG, "Index mapping of " + index + " not found in wordIndexMapping dictionary");
                }
            }
        }

        return suggestions;
    }

    // Indices of the highest scores in the model output, best first.
    private static int[] getTopIndices(float[][] tfLiteOutput, int maxCandidates) {
        float[] sortedOutput = Arrays.copyOf(tfLiteOutput[0], tfLiteOutput[0].length);
        Arrays.sort(sortedOutput);
        // maxCandidates must not exceed the output length, or the range start goes negative and
        // copyOfRange throws.
        float[] topScores = Arrays.copyOfRange(sortedOutput, sortedOutput.length - maxCandidates, sortedOutput.length);
        int[] topIndices = new int[topScores.length];
        int count = 0;
        for (int i = topScores.length - 1; i >= 0; i--) {
            // A repeated score is searched only once, and that search collects every position
            // holding it until the array is full. Example: output [0.1, 0.7, 0.3, 0.7] with 2
            // candidates gives top scores [0.7, 0.7]; i = 1 finds positions 1 and 3, i = 0 is
            // skipped, and the result is [1, 3].
            if (i < topScores.length - 1 && topScores[i] == topScores[i + 1]) {
                continue;
            }
            for (int j = 0; j < tfLiteOutput[0].length && count < topIndices.length; j++) {
                if (topScores[i] == tfLiteOutput[0][j]) {
                    topIndices[count] = j;
                    count++;
                }
            }
        }
        return topIndices;
    }


    @Override
    public void setReadOnlyDictionary(ReadOnlyBinaryDictionary readOnlyBinaryDictionary) {
        dictionary = readOnlyBinaryDictionary;
        // The word count is read once, from the first dictionary that has a header. A later
        // dictionary leaves it unchanged, and a failing header read leaves it at 0.
        if (wordCount == 0) {
            try {
                DictionaryHeader dictionaryHeader = dictionary.getHeader();
                if (dictionaryHeader != null)
                    wordCount = dictionaryHeader.getWordCount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setDictionaryProvider(LanguageRuleSet languageRuleSet) {
        listener = languageRuleSet;
    }

    @Override
    public List getSuggestions(String query, int max_suggestions) {
        List bigramSuggestions;
        if (query == null) {
            return null;
        }
        if (interpreter == null) {
            Logger.logDebug(TAG, "word_tflite is null");
            return null;
        }
        query = query.toLowerCase().trim();
        ReadOnlyBinaryDictionary binaryDict = dictionary;
        bigramSuggestions = PredictionInputEncoder.getWordIndices(query, binaryDict, listener);
        int[] topIndices;
        List suggestions = new ArrayList<>();
        // Fewer than four indices, a null index or failed inference all give null rather than an
        // empty list.
        if ((bigramSuggestions != null) && (bigramSuggestions.size() >= 4)) {
            if (bigramSuggestions.toString().length() == 2) {
                return suggestions;
            }
            for (int i = 0; i < 4; i++) {
                if (bigramSuggestions.get(i) == null)
                    return null;

                // Each index is unboxed by the int cast and stored as a float in the shared
                // buffer.
                inputBuffer[0][i] = (int) bigramSuggestions.get(i);
            }
            long timeStart = System.currentTimeMillis();
            float[][] outputBuffer = runInterpreter(inputBuffer, interpreter, wordCount);

            if (outputBuffer == null) {
                return null;
            }
            // max_suggestions must not exceed wordCount, by getTopIndices' range rule.
            topIndices = getTopIndices(outputBuffer, max_suggestions);

            suggestions = toWords(topIndices, binaryDict);
            return suggestions;
        }

        return null;
    }

    @Override
    public LanguageRuleSet getDictionaryProvider() {
        return listener;
    }

    @Override
    public void destroy() {
        if (interpreter != null) {
            interpreter.close();
        }
    }

    @Override
    public ReadOnlyBinaryDictionary getReadOnlyDictionary() {
        return dictionary;
    }

}
