/*
 * Exposes a prediction model as a next-word dictionary: when no word is being composed,
 * getSuggestions joins up to three previous words into a sentence, asks the holder for 15
 * candidates, drops any found in the abusive-word dictionary and returns the first seven with
 * falling scores. The static resolvers pick which layout's model applies from the current layout,
 * the active layouts and the merged Latin language codes. updateAiDictionary resolves the model
 * URI, then on a background thread builds the holder and loads two binary dictionaries from the
 * model's folder; close tears them down. getSuggestions also keeps the full filtered list, which
 * injectPredictionsIntoSuggestions later merges into other suggestions when it prefix-matches the
 * typed word.
 */
package com.android.inputmethod.latin;

import android.util.LruCache;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.dynamicmodules.TFLiteHelper;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;

import app.language.check.LanguageRuleSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ai.dictionary.AiDictionaryHolder;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Wraps the AI language model as a dictionary so that it can be used in the suggestion pipeline.
 * Suggestions are produced for the next word from the previous words of the ngram context.
 */
public class AiDictionary extends Dictionary {

    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private static AiDictionary mInstance;
    /**
     * File names looked up beside the model file; loadDictionary compares its argument to these
     * fields by reference, so callers must pass these exact fields.
     */
    private final String ABUSIVE_DICTIONARY_NAME = "abusive.dict";
    private final String WORD_INDEX_DICTIONARY_NAME = "word_index_mapping.dict";
    /**
     * Set from the composing text in getSuggestions and overwritten by the argument of
     * injectPredictionsIntoSuggestions, which uses it for prefix matching.
     */
    private String lastWord;
    /**
     * Every non-abusive model result for the last sentence, not capped at seven; it keeps its
     * previous value when the model returns no results.
     */
    private volatile ArrayList<String> toBePreferredWordsInSuggestion;
    /**
     * Built on a background thread by updateAiDictionary; while it is null getSuggestions returns
     * null.
     */
    private volatile AiDictionaryHolder mPredictionAI = null;
    /**
     * Installed as the holder's dictionary provider by getSuggestions when the holder has none.
     */
    private volatile LanguageRuleSet mVocabValidator;
    private volatile ReadOnlyBinaryDictionary mWordIndexMappingDictionary;
    private volatile ReadOnlyBinaryDictionary mAbusiveDictionary;
    /**
     * Full path of the model file; blank means no model, and loadDictionary then loads nothing.
     */
    private volatile String mCurrentUsedURI = "";
    /**
     * Static, so shared by every instance; both are written at the end of each background load.
     */
    public static volatile boolean mIsloaded = false;
    public static volatile String mLastUsedAIURI = "";
    /**
     * Keyed by the joined sentence, trailing space included, holding at most 50 entries; close
     * sets it to null, which turns off both lookup and storing.
     */
    volatile LruCache<String, ArrayList<SuggestedWordInfo>> suggestionCache = new LruCache<>(50);
    /**
     * The preferred words of each cached sentence, so a cache hit restores all of them, not only
     * the suggestions shown.
     */
    private final LruCache<String, ArrayList<String>> preferredWordsCache = new LruCache<>(50);
    /**
     * Handle of the teardown chain started in close, disposed once it completes.
     */
    private Disposable disposable;

    private final String TAG = AiDictionary.class.getSimpleName();

    /**
     * Loading finishes asynchronously, so getSuggestions returns null until the holder is built.
     */
    public AiDictionary(Locale locale) {
        super("ai", locale);
        updateAiDictionary();
    }

    /**
     * Returns the chosen layout's id as text, or "" when none applies; unlike the other resolvers
     * it does not consult the kill switch.
     */
    public static String getAIPredictionLanguageName() {

        // Case one: no merged Latin codes and the current layout has its own model URI.
        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 0 &&
                ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLanguages.getInstance().getCurrentLayout().getId() + "";
        } else {
            LayoutsModel currentLayoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            // Case two: a non-English inscript layout is chosen even when its model URI is blank.
            if (currentLayoutsModel.getType().equalsIgnoreCase("inscript") && !currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                return ActiveLanguages.getInstance().getCurrentLayout().getId() + "";

            }
            else if (LanguageHelper.getMergedLatinLanguageCodes().size() == 1) {
                // Case three: exactly one merged Latin code and an English current layout; the
                // first active macronian layout with a model URI wins, so with two such layouts
                // only the earlier one is used.
                if (currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                    List<LayoutsModel> layoutsModelList = ActiveLanguages.getInstance().getActiveLayouts();
                    for (LayoutsModel layoutsModel : layoutsModelList) {
                        if (layoutsModel.getType().equalsIgnoreCase("macronian") &&
                                ValueUtils.isNotBlank(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                            return layoutsModel.getId() + "";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same three cases as the name resolver, returning the numeric id, or -1 when model prediction
     * is switched off or no case matches.
     */
    public static long getAIPredictionLayputId() {
        if (!AiKillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return -1;
        }
        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 0 &&
                ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLanguages.getInstance().getCurrentLayout().getId();
        } else {
            LayoutsModel currentLayoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            if (currentLayoutsModel.getType().equalsIgnoreCase("inscript") && !currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                return ActiveLanguages.getInstance().getCurrentLayout().getId();

            }
            else if (LanguageHelper.getMergedLatinLanguageCodes().size() == 1) {
                if (currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                    List<LayoutsModel> layoutsModelList = ActiveLanguages.getInstance().getActiveLayouts();
                    for (LayoutsModel layoutsModel : layoutsModelList) {
                        if (layoutsModel.getType().equalsIgnoreCase("macronian") &&
                                ValueUtils.isNotBlank(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                            return layoutsModel.getId();
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Same three cases again, returning the chosen layout's model type, or "" when switched off or
     * unmatched.
     */
    public static String getAIPredictionType() {
        if (!AiKillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return "";
        }

        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 0 &&
                ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelType();
        } else {
            LayoutsModel currentLayoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            if (currentLayoutsModel.getType().equalsIgnoreCase("inscript") && !currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                return ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelType();
            }
           else if (LanguageHelper.getMergedLatinLanguageCodes().size() == 1) {
                if (currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                    List<LayoutsModel> layoutsModelList = ActiveLanguages.getInstance().getActiveLayouts();
                    for (LayoutsModel layoutsModel : layoutsModelList) {
                        if (layoutsModel.getType().equalsIgnoreCase("macronian") &&
                                ValueUtils.isNotBlank(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                            return layoutsModel.getWordPredictionModelType();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Uses a different split: a macronian or English current layout only yields a URI through the
     * single-merged-code English search, so a non-English macronian layout gets ""; any other
     * layout returns its own URI, which may be blank, and a blank URI makes updateAiDictionary
     * load no dictionaries.
     */
    public static String getAIPredictionUri() {
        if (!AiKillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return "";
        }
        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 0 &&
                ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri())) {
            return ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri();
        } else {
            LayoutsModel currentLayoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            if (currentLayoutsModel.getType().equalsIgnoreCase("macronian") || currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
               if (LanguageHelper.getMergedLatinLanguageCodes().size() == 1) {
                    if (currentLayoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                        List<LayoutsModel> layoutsModelList = ActiveLanguages.getInstance().getActiveLayouts();
                        for (LayoutsModel layoutsModel : layoutsModelList) {
                            if (layoutsModel.getType().equalsIgnoreCase("macronian") &&
                                    ValueUtils.isNotBlank(layoutsModel.getWordPredictionModelResourcesFileUri())) {
                                return layoutsModel.getWordPredictionModelResourcesFileUri();
                            }
                        }
                    }
                }
            }
            else {
                return ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri();
            }
        }
        return "";
    }

    /**
     * Runs on the calling thread; updateAiDictionary calls it from its background task.
     */
    private void loadAiSpecificDictionariesAsync(final String dictionaryName) {
        loadDictionary(dictionaryName);
    }

    /**
     * Loads the named dictionary from the folder of the current model.
     */
    private void loadDictionary(final String dictName) {
        String mUri = mCurrentUsedURI;
        if (ValueUtils.isBlank(mUri)) {
            return;
        }

        // Replaces the model file name with the dictionary name, so "a/b/model" becomes
        // "a/b/abusive.dict".
        mUri = mUri.substring(0, mUri.lastIndexOf('/')) + File.separator + dictName;

        Logger.logDebug(TAG, "Loading " + dictName + " dictionary from " + mUri);
        try {
            File file = new File(mUri);
            // A missing file is only logged; construction is still attempted and any failure lands
            // in the catch below.
            if (!file.exists()) {
                Logger.logDebug(TAG, mUri + " doesn't exist");
            }
            if (dictName == ABUSIVE_DICTIONARY_NAME) {
                // Loaded only while null, so a later update with a new URI keeps the existing copy
                // until close clears it.
                if (mAbusiveDictionary == null) {
                    long length = file.length();
                    mAbusiveDictionary = new ReadOnlyBinaryDictionary(mUri, 0, length,
                            true, null, "main");
                }
            }
            else if (dictName == WORD_INDEX_DICTIONARY_NAME) {
                if (mWordIndexMappingDictionary == null) {
                    long length = file.length();
                    mWordIndexMappingDictionary = new ReadOnlyBinaryDictionary(mUri, 0, length,
                            true, null, "main");
                    // Hands the mapping to the holder, which getSuggestions checks before
                    // predicting.
                    mPredictionAI.setReadOnlyDictionary(mWordIndexMappingDictionary);
                }
            }
        } catch (Exception e) {
            // Any failure leaves the prediction path running with whatever was loaded.
            Logger.logDebug(TAG, "Exception while loading abusive dictionary " +  e.toString());
        }
    }

    /**
     * Clears the validator, URI and cache so later calls skip the cache lookup; the holder's
     * destroy runs in the Completable chain, whose handle is kept and disposed on completion, and
     * errors are dropped.
     */
    @Override
    public void close() {
        mVocabValidator = null;
        mCurrentUsedURI = "";
        suggestionCache = null;
        // Nulling both dictionaries lets the next updateAiDictionary load them again from the new
        // model folder.
        if (mAbusiveDictionary != null) {
            mAbusiveDictionary.close();
            mAbusiveDictionary = null;
        }
        if (mWordIndexMappingDictionary != null) {
            mWordIndexMappingDictionary.close();
            mWordIndexMappingDictionary = null;
        }
        // The helper's shared instance is dropped before the holder's own destroy is scheduled.
        TFLiteHelper.killPredictionAIClassInstance();
        if (mPredictionAI != null) {
            Completable.fromCallable(()->{
                mPredictionAI.destroy();
                return true;
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onComplete() {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }


    /**
     * Predicts only the next word: with an empty composing word it builds the sentence, consults
     * the cache, then the model; any non-empty composing word, missing model or missing dictionary
     * returns null.
     */
    @Override
    public ArrayList<SuggestedWordInfo> getSuggestions(ComposedData codes, NgramContext ngramContext,
             long currentTime, SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
             float accumulatedCorrectionScore, float[] inOutLanguageWeight) {
        // Receives up to 48 code points of the composing word; the returned count bounds the loop
        // below.
        int[] currentWord = new int[48];
        Arrays.fill(currentWord, -1);
        int currentWordLength = codes.copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(currentWord);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < currentWordLength; ++i) {
            stringBuilder.append((char) currentWord[i]);
        }

        lastWord = stringBuilder.toString();
        Logger.logDebug(TAG, "lastWord " + lastWord);

        boolean hasMoreData;
        // hasMoreData is true only when nothing is being composed, i.e. right after a word is
        // committed.
        if (!lastWord.isEmpty()) {
            hasMoreData = false;
        } else {
            hasMoreData = true;
        }
        if (hasMoreData) {
            ArrayList<SuggestedWordInfo> suggestions = new ArrayList<>();

            // The rows receive the code points of up to three previous words
            int[][] prevWordCodePoints = new int[3][];
            boolean[] isBeginningOfSentence = new boolean[3];

            // Fills each row with one previous word's code points and flags sentence starts.
            ngramContext.outputToArray(prevWordCodePoints, isBeginningOfSentence);

            if (mPredictionAI == null) {
                return null;
            }

            // Prediction needs the word-index mapping on either the holder or this object, plus a
            // dictionary provider, taken from the validator if the holder lacks one.
            if (mPredictionAI.getReadOnlyDictionary() != null || mWordIndexMappingDictionary != null) {
                if (mPredictionAI.getDictionaryProvider() == null) {
                    if (mVocabValidator != null) {
                        mPredictionAI.setDictionaryProvider(mVocabValidator);
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }

            StringBuilder sentenceBuilder = new StringBuilder();
            // Each non-empty row is prepended with a trailing space, so rows "world", "hello", ""
            // give "hello world ".
            for (int wordId = 0; wordId < 3; ++wordId) {
                StringBuilder builder = new StringBuilder();
                for (int character = 0; character < prevWordCodePoints[wordId].length; character++) {
                    builder.append((char) prevWordCodePoints[wordId][character]);
                }
                if (!builder.toString().isEmpty()) {
                    sentenceBuilder.insert(0, builder.toString() + " ");
                }
                Logger.logDebug(TAG, "prevWord " + Integer.toString(wordId) + " : " + builder.toString());
            }
            Logger.logDebug(TAG, "sentence " + sentenceBuilder);
            // reuse the cached suggestions for this sentence
            LruCache<String, ArrayList<SuggestedWordInfo>> cache = suggestionCache;
            ArrayList<SuggestedWordInfo> cached = cache != null ? cache.get(sentenceBuilder.toString()) : null;
            if (cached != null) {
                // A hit restores the preferred list too and returns the same list instance that
                // was stored.
                toBePreferredWordsInSuggestion = preferredWordsCache.get(sentenceBuilder.toString());
                return cached;
            }
            List<String> ai_results;
            if (mPredictionAI != null) {
                System.currentTimeMillis();
                // Asks the model for 15 candidates for the joined sentence.
                ai_results = mPredictionAI.getSuggestions(sentenceBuilder.toString(), 15);
            } else {
                ai_results = null;
                Logger.logDebug(TAG, "predictionAI is null");
            }
            // Scores count down from 100, so the seventh kept suggestion gets 94 and model order
            // is preserved.
            int initialScore = 100;
            if (ai_results != null) {
                Logger.logDebug(TAG, "ai_results is not null");
                toBePreferredWordsInSuggestion = new ArrayList();
                for (String suggestion : ai_results) {
                    Logger.logDebug(TAG, "suggestion_iter = " + suggestion);
                    //filter out abusive content from suggestions
                    if (mAbusiveDictionary != null && mAbusiveDictionary.isInDictionary(suggestion)) {
                        // The word is abusive. Don't put it in the suggestions
                        Logger.logDebug(TAG, "Not adding \"" + suggestion + "\" because it is abusive");
                        continue;
                    }
                    // Only seven reach the suggestion list, but every non-abusive candidate stays
                    // in the preferred list.
                    if (suggestions.size() < 7) {
                        suggestions.add(new SuggestedWordInfo(suggestion, initialScore--, 8, this, 0, 0 /* autoCommitFirstWordConfidence */));
                    }
                    toBePreferredWordsInSuggestion.add(suggestion);
                }
                // Both caches are written together so a later hit restores matching lists.
                if (cache != null) {
                    preferredWordsCache.put(sentenceBuilder.toString(), toBePreferredWordsInSuggestion);
                    cache.put(sentenceBuilder.toString(), suggestions);
                }
                return suggestions;
            } else {
                Logger.logDebug(TAG, "ai_results is null");
                // The preferred list keeps its earlier contents in this case.
                return null;
            }
        }
        return null;
    }

    /**
     * Appends up to three preferred words that start with lastWord, ignoring case, scored just
     * above the best existing suggestion.
     */
    public void injectPredictionsIntoSuggestions(ArrayList<SuggestedWordInfo> suggestions, String lastWord) {
        // Highest score among the existing suggestions
        int highestScore = 0;
        // With a null or empty list the highest score stays 0, so injected words score 3, 2 and 1.
        for (int index = 0; suggestions != null && index < suggestions.size(); ++index) {
            SuggestedWordInfo info = suggestions.get(index);
            if (info.mScore > highestScore) {
                highestScore = info.mScore;
            }
        }
        this.lastWord = lastWord;
        if (toBePreferredWordsInSuggestion != null) {
            int count = 3;
            // Get max 3 suggestion
            for (String sugg_iter : toBePreferredWordsInSuggestion) {
                boolean camelCaseInputWord = false;
                // A word shorter than the typed text can never match; the loop compares every
                // typed character case-insensitively.
                if (this.lastWord.length() <= sugg_iter.length()) {
                    camelCaseInputWord = true;
                    for (int i = 0; i < this.lastWord.length(); i++) {
                        if (Character.toLowerCase(this.lastWord.charAt(i)) != Character.toLowerCase(sugg_iter.charAt(i))) {
                            camelCaseInputWord = false;
                        }
                    }
                    // Checked after a match test, so once three words are added the next candidate
                    // long enough ends the loop.
                    if (count <= 0) {
                        break;
                    }
                    if (camelCaseInputWord) {
                        // Score highestScore + count ranks earlier matches higher: with best 500,
                        // typed "he" and preferred "hello", "world", "help", "her", "hey", the
                        // words "hello" 503, "help" 502 and "her" 501 are added.
                        SuggestedWordInfo info = new SuggestedWordInfo(sugg_iter, highestScore + count, 8, this, 0, 0 /* autoCommitFirstWordConfidence */);
                        if (suggestions != null) {
                            suggestions.add(info);
                        }
                        // The count drops even when the list is null, so at most three matches are
                        // ever processed.
                        count--;
                    }
                }
            }
        }
    }

    /**
     * Always false, so this dictionary never confirms a typed word as valid.
     */
    @Override
    public boolean isInDictionary(String word) {
        return false;
    }

    /**
     * Takes effect at the next getSuggestions call, and only if the holder has no provider yet.
     */
    public void setVocabValidator(LanguageRuleSet mLanguageRuleSet) {
        mVocabValidator = mLanguageRuleSet;
    }

    public void updateAiDictionary() {
        // Resolved on the calling thread before the task starts, so the background loads read this
        // URI.
        mCurrentUsedURI = getAIPredictionUri();
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                // Built first because loading the word-index dictionary hands it to this holder.
                mPredictionAI = new TFLiteHelper().getPredictionAIClassInstance(mCurrentUsedURI);
                loadAiSpecificDictionariesAsync(ABUSIVE_DICTIONARY_NAME);
                loadAiSpecificDictionariesAsync(WORD_INDEX_DICTIONARY_NAME);
                // Counts as loaded when any of the three parts exists, even if getSuggestions
                // would still return null.
                if (mPredictionAI == null && mAbusiveDictionary == null && mWordIndexMappingDictionary == null) {
                    mIsloaded = false;
                } else {
                    mIsloaded = true;
                }
                // Recorded after loading, so it lags the URI field until the background task
                // finishes.
                mLastUsedAIURI = getCurrentUsedURI();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public static String getLastUsedAIURI() {
        return mLastUsedAIURI;
    }

    public static boolean isloaded() {
        return mIsloaded;
    }

     public String getCurrentUsedURI() {
         return mCurrentUsedURI;
     }
}
