package app.predict;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.DictionaryHeader;
import com.android.inputmethod.latin.makedict.NgramProperty;

import org.tensorflow.lite.Interpreter;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart compose predictor. The encoder reads the context's word ids and scores every word of
 * the decoder vocabulary (which maps ids to words) as the first word; the decoder then scores the
 * word after each chosen one, until the end token or MAX_WORDS. The phrase is offered only when
 * the phrases dictionary knows it, in the spelling the postprocessing dictionary gives.
 */
public class HeadCreationSession {
    private static final int MAX_WORDS = 3;
    private static final String END_TOKEN = "<end>";
    private final Interpreter mEncoder;
    private final Interpreter mDecoder;
    private final ReadOnlyBinaryDictionary mDecoderVocab;
    private final ReadOnlyBinaryDictionary mPostprocessing;
    private final ReadOnlyBinaryDictionary mPhrases;
    private final int mVocabSize;

    public HeadCreationSession(Interpreter encoder, Interpreter decoder, ReadOnlyBinaryDictionary decoderVocab,
                               ReadOnlyBinaryDictionary postprocessing, ReadOnlyBinaryDictionary phrases) {
        mEncoder = encoder;
        mDecoder = decoder;
        mDecoderVocab = decoderVocab;
        mPostprocessing = postprocessing;
        mPhrases = phrases;
        DictionaryHeader header = decoderVocab.getHeader();
        mVocabSize = header == null ? 0 : header.getWordCount();
    }

    /** The predicted phrase, starting with a word that completes partialWord when isPartialWord; "" for none. */
    public String predict(List<Integer> contextIds, boolean isPartialWord, String partialWord) {
        int[][] input = new int[1][contextIds.size()];
        for (int i = 0; i < input[0].length; i++) input[0][i] = contextIds.get(i);
        float[][] scores = new float[1][mVocabSize];
        mEncoder.run(input, scores);
        List<String> words = new ArrayList<>();
        String word = bestWord(scores[0], isPartialWord ? partialWord : "");
        while (word != null && !END_TOKEN.equals(word) && words.size() < MAX_WORDS) {
            words.add(spelling(word));
            mDecoder.run(new int[][] { { id(word) } }, scores);
            word = bestWord(scores[0], "");
        }
        String phrase = String.join(" ", words);
        return !phrase.isEmpty() && mPhrases.isInDictionary(phrase) ? phrase : "";
    }

    private String bestWord(float[] scores, String prefix) {
        String best = null;
        float bestScore = Float.NEGATIVE_INFINITY;
        for (int id = 0; id < scores.length; id++) {
            String word = mappedWord(mDecoderVocab, Integer.toString(id));
            if (word != null && word.startsWith(prefix) && scores[id] > bestScore) {
                best = word;
                bestScore = scores[id];
            }
        }
        return best;
    }

    private int id(String word) {
        for (int id = 0; id < mVocabSize; id++) {
            if (word.equals(mappedWord(mDecoderVocab, Integer.toString(id)))) return id;
        }
        return 0;
    }

    private String spelling(String token) {
        String mapped = mappedWord(mPostprocessing, token);
        return mapped != null ? mapped : token;
    }

    private static String mappedWord(ReadOnlyBinaryDictionary dictionary, String key) {
        ArrayList<NgramProperty> ngrams = dictionary.getWordProperty(key, false).mNgrams;
        return ngrams.isEmpty() ? null : ngrams.get(0).mTargetWord.mWord;
    }
}
