/*
 * Predicts a phrase to follow the user's last words and offers it as a suggestion. initialize
 * resolves the model URI for the active layout. On an RxJava io thread it then loads four binary
 * vocabularies and two TensorFlow Lite interpreters from the URI's directory, and builds a
 * HeadCreationSession once all six are present. On each getSuggestions call, getSuggestionInfo
 * reads per-package settings, collects up to three previous words, turns them into ids with
 * ContextSentenceBuilder and asks the session to predict. A read-write lock keeps requests out
 * while models load or close, and static fields share the latest suggestion, color and offsets
 * with other code.
 */
package app.predict;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.Package;
import com.lorlemex.keyboard.model.smartComposeSettings.SuggestionBarSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DebugLog;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.MemoryUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import app.language.check.LanguageRuleSet;

import ai.dictionary.AiModelLogger;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.io.FilesKt;

import org.tensorflow.lite.Interpreter;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * initialize and close take modelLock's write lock, while getSuggestions only tries the read lock
 * and returns no suggestions rather than waiting. partialSuggestion holds the latest multi-word
 * prediction so that later calls can keep offering it, or its remaining words, as the user types.
 */
public class SmartComposeDictionary extends Dictionary {

    /**
     * Defaults that getSuggestionInfo replaces with a matching package's offsets whenever those
     * are set.
     */
    public static double leftOffset = 48;
    public static double rightOffset = 65;
    public static String lastSuggestion = "";
    public static String currentColor = "";
    /**
     * Set at the end of each background load in initialize; it is true only when all four
     * vocabularies and both interpreters are non-null.
     */
    public static boolean modelsReady = false;
    public static String lastSuggestedText = "";
    public static String lastUsedAiUri = "";
    public static String lastInsertedSuggestion = "";
    private final String TAG = SmartComposeDictionary.class.getSimpleName();
    private final ReentrantReadWriteLock modelLock = new ReentrantReadWriteLock();
    private final String decoderVocabFileName = "decoder_vocab.dict";
    private final String encoderVocabFileName = "encoder_vocab.dict";
    private final String postprocessingFileName = "postprocessing.dict";
    private final String phrasesFileName = "phrases.dict";
    String startToken = "<start>";
    String endToken = "<end>";
    /**
     * With contextSize 7 the context holds at most five words plus startToken and endToken, and
     * the ids are padded to seven.
     */
    int contextSize = 7;
    HeadCreationSession predictor;
    private Interpreter encoderInterpreter;
    private Interpreter decoderInterpreter;
    private ReadOnlyBinaryDictionary decoderVocab;
    private ReadOnlyBinaryDictionary encoderVocab;
    private ReadOnlyBinaryDictionary postprocessingDict;
    private ReadOnlyBinaryDictionary phrasesDict;
    /**
     * Captured from getSmartComposeModelUri when initialize starts; loadDictionary resolves files
     * in its directory, and close blanks it.
     */
    private String currentUsedUri = "";
    private String currentWord;
    public String partialSuggestion = "";
    private LanguageRuleSet vocabValidator;
    private String lastContextText = "";

    /**
     * The constructor calls initialize, so loading starts in the background as soon as the object
     * exists.
     */
    public SmartComposeDictionary(Locale locale) {
        super("smart_compose", locale);
        initialize();
    }

    public static String getLastUsedAIURI() {
        return lastUsedAiUri;
    }

    /**
     * Returns -1 on low memory. With no merged Latin languages, a current layout with a non-blank
     * model URI wins. Next comes an inscript layout whose language is not en. With exactly one
     * merged Latin language and an en current layout, the first active "macronian" layout with a
     * non-blank URI is used. Anything else, including two or more merged languages, gives -1.
     * getSmartComposeModelUri walks the same branches, so for the same state both name the same
     * layout.
     */
    public static long getSmartComposeLayoutId() {
        if (MemoryUtils.isLowMemory(BobbleApp.getInstance())) {
            return -1;
        }

        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 0) {
            if (ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getSmartComposeModelURI())) {
                return ActiveLanguages.getInstance().getCurrentLayout().getId();
            }
        }

        LayoutsModel selected = ActiveLanguages.getInstance().getCurrentLayout();
        if (selected.getType().equalsIgnoreCase("inscript") && !selected.getLanguageCode().equalsIgnoreCase("en")) {
            return ActiveLanguages.getInstance().getCurrentLayout().getId();
        }

        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 1) {
            if (!selected.getLanguageCode().equalsIgnoreCase("en")) {
                return -1;
            }
            List<LayoutsModel> layoutModel = ActiveLanguages.getInstance().getActiveLayouts();
            for (LayoutsModel model : layoutModel) {
                if (model.getType().equalsIgnoreCase("macronian")) {
                    if (ValueUtils.isNotBlank(model.getSmartComposeModelURI())) {
                        return model.getId();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Mirrors getSmartComposeLayoutId branch for branch, returning the chosen layout's URI instead
     * of its id, and "" where that method returns -1. An inscript non-en layout's URI is returned
     * even when it is blank.
     */
    public static String getSmartComposeModelUri() {
        if (MemoryUtils.isLowMemory(BobbleApp.getInstance())) {
            return "";
        }

        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 0) {
            if (ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getSmartComposeModelURI())) {
                return ActiveLanguages.getInstance().getCurrentLayout().getSmartComposeModelURI();
            }
        }

        LayoutsModel selected = ActiveLanguages.getInstance().getCurrentLayout();
        if (selected.getType().equalsIgnoreCase("inscript") && !selected.getLanguageCode().equalsIgnoreCase("en")) {
            return ActiveLanguages.getInstance().getCurrentLayout().getSmartComposeModelURI();
        }

        if (LanguageHelper.getMergedLatinLanguageCodes().size() == 1) {
            if (!selected.getLanguageCode().equalsIgnoreCase("en")) {
                return "";
            }
            List<LayoutsModel> layoutModel = ActiveLanguages.getInstance().getActiveLayouts();
            for (LayoutsModel model : layoutModel) {
                if (model.getType().equalsIgnoreCase("macronian")) {
                    if (ValueUtils.isNotBlank(model.getSmartComposeModelURI())) {
                        return model.getSmartComposeModelURI();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Resolves the file name next to the model in currentUsedUri's directory: "/a/b/model" with
     * "phrases.dict" gives "/a/b/phrases.dict". A blank URI, or one with no slash or only a slash
     * at index 0, loads nothing.
     */
    private void loadDictionary(String fileUri) {
        String modelPath = currentUsedUri;
        if (ValueUtils.isBlank(modelPath)) {
            return;
        }
        int remainder = modelPath.lastIndexOf('/');
        if (remainder <= 0) {
            return;
        }
        String wordPredictionModelPath = modelPath.substring(0, remainder) + File.separator + fileUri;
        try {
            File file = new File(wordPredictionModelPath);
            // A missing file is only logged; construction is still attempted, and any exception is
            // caught below, leaving the field null.
            if (!file.exists()) {
                DebugLog.logDebug(TAG, wordPredictionModelPath + " doesn't exist");
            }
            // Each field is loaded only while it is null, so a repeated call keeps the
            // already-open dictionary; a name matching none of the four constants is ignored.
            if (fileUri.equals(encoderVocabFileName) && encoderVocab == null) {
                long dictionaryFileLength = file.length();
                encoderVocab = new ReadOnlyBinaryDictionary(wordPredictionModelPath, 0, dictionaryFileLength, true,
                        null, "main");
            } else if (fileUri.equals(decoderVocabFileName) && decoderVocab == null) {
                long dictionaryFileLength = file.length();
                decoderVocab = new ReadOnlyBinaryDictionary(wordPredictionModelPath, 0, dictionaryFileLength, true,
                        null, "main");
            } else if (fileUri.equals(postprocessingFileName) && postprocessingDict == null) {
                long dictionaryFileLength = file.length();
                postprocessingDict = new ReadOnlyBinaryDictionary(wordPredictionModelPath, 0, dictionaryFileLength, true,
                        null, "main");
            } else if (fileUri.equals(phrasesFileName) && phrasesDict == null) {
                long dictionaryFileLength = file.length();
                phrasesDict = new ReadOnlyBinaryDictionary(wordPredictionModelPath, 0, dictionaryFileLength, true,
                        null, "main");
            }
        } catch (Exception e) {
            DebugLog.logDebug(TAG, "Exception while loading dictionary " + e);
        }
    }

    /**
     * Decides the single suggestion, or null, for one request. It first works out whether the
     * current app's package enables in-field display or suggestion-bar display. Then, while a word
     * is being typed, it repeats the stored partial suggestion; right after a space, it predicts
     * from the previous words instead. Any exception inside is printed and yields null.
     */
    private SuggestedWordInfo getSuggestionInfo(ComposedData composedData, NgramContext nrgc) {

        try {
            // A fresh Package stays in pack when no text-field package matches, which still allows
            // bar mode below if its color is null.
            Package pack = new Package();
            boolean inputFieldEnabled = false;
            boolean suggestionBarEnabled = false;
            String typedText = AcidTextHolder.getInstance().getText();
            SmartComposeSettings response = SmartComposePref.getInstance().getSmartComposeSettings();
            if (response != null) {
                TextFieldSettings textFieldSettings = response.getTextFieldSettings();
                if (textFieldSettings != null && textFieldSettings.getEnable() != null) {
                    List<Package> textFieldPackages = textFieldSettings.getPackages();
                    if (textFieldPackages != null) {
                        for (Package packageTemp : textFieldPackages) {
                            // The loop does not stop at the first match, so when several packages
                            // list the current app, a later match overrides the color, offsets and
                            // pack an earlier one set.
                            if (packageTemp.getNames().contains(KeyboardSwitcher.getInstance().getCurrentPackageName())) {
                                if (textFieldSettings.getEnable() != null && textFieldSettings.getEnable() == true) {
                                    InputAttributes curInputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
                                    // In-field mode needs general text input and an options value
                                    // other than 6; otherwise the package matches but
                                    // inputFieldEnabled stays false.
                                    if (curInputAttributes.mIsGeneralTextInput && curInputAttributes.toIMEOptionsString() != 6) {
                                        if (CommonUtils.isDarkMode(BobbleApp.getInstance())) {
                                            currentColor = packageTemp.getColor().getDark();
                                        } else {
                                            currentColor = packageTemp.getColor().getLight();
                                        }
                                        if (packageTemp.getLeftOffset() != null) {
                                            leftOffset = packageTemp.getLeftOffset();
                                        }
                                        if (packageTemp.getRightOffset() != null) {
                                            rightOffset = packageTemp.getRightOffset();
                                        }
                                        pack = packageTemp;
                                        inputFieldEnabled = true;
                                    }
                                } else {
                                    // Reached when a matching package's text-field switch is
                                    // false; a null pack turns bar mode off below.
                                    pack = null;
                                }
                            }
                        }
                    }
                }
                SuggestionBarSettings suggestionBarSettings = response.getSuggestionBarSettings();
                // Bar mode needs a non-null pack with no color and the bar switch set to true.
                if (pack != null && pack.getColor() == null && suggestionBarSettings.getEnable() != null && suggestionBarSettings.getEnable() == true) {
                    suggestionBarEnabled = true;
                }
            }


            // While a word is being typed in bar mode, the stored phrase keeps showing as long as
            // it starts with that word. For example, partialSuggestion "going to" with typed "go"
            // returns "going to" again with the top score; a mismatch clears it.
            if(suggestionBarEnabled && typedText.endsWith(" ") == false && ValueUtils.isBlank(composedData.mTypedWord) == false)
            {
                if(partialSuggestion.isEmpty() == false && partialSuggestion.startsWith(composedData.mTypedWord)) {
                    SuggestedWordInfo suggestedWordInfo = new SuggestedWordInfo(partialSuggestion, Integer.MAX_VALUE,
                            11, this, 0, 0);
                    return suggestedWordInfo;
                }
                else
                {
                    partialSuggestion = "";
                }
            }
            // Unless a suggestion was just picked, prediction goes on only when the text ends in
            // exactly one space: "hi " continues, while "hi" or "hi  " returns null and clears
            // lastInsertedSuggestion.
            if (AcidTextHolder.getInstance().getIsSuggestionPicked() == false) {
                if (typedText.endsWith(" ")== false || typedText.endsWith("  ")) {
                    lastInsertedSuggestion = "";
                    return null;
                }
            }


            if (modelsReady) {
                {
                    // Copies the composing word's code points into a 48-slot buffer, each cast to
                    // a char; prediction only runs when there is no composing word.
                    int[] codePoints = new int[48];
                    Arrays.fill(codePoints, -1);
                    int codeCount = composedData.copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(codePoints);
                    StringBuilder partialWordBuilder = new StringBuilder();
                    for (int i = 0; i < codeCount; i++) {
                        partialWordBuilder.append((char) codePoints[i]);
                    }
                    currentWord = partialWordBuilder.toString();
                    if (currentWord.isEmpty()) {

                        // Up to three previous words come from the n-gram context, and empty
                        // entries are skipped: entries "you", "are", "how" at indices 0 to 2 build
                        // "how are you ".
                        int[][] codePointsPerWord = new int[3][];
                        boolean[] isBeginningOfSentence = new boolean[3];
                        nrgc.outputToArray(codePointsPerWord, isBeginningOfSentence);

                        // Previous words come newest first, so each one is prepended
                        StringBuilder masterString = new StringBuilder();
                        for (int i = 0; i<3; i++) {
                            StringBuilder currentWordiBuilder = new StringBuilder();
                            for (int j = 0; j<codePointsPerWord[i].length; j++) {
                                currentWordiBuilder.append((char) codePointsPerWord[i][j]);
                            }
                            if(currentWordiBuilder.toString().isEmpty() == false) {
                                masterString.insert(0, currentWordiBuilder + " ");
                            }
                            DebugLog.logDebug(TAG, "prevWord " + i + " : " + currentWordiBuilder);
                        }

                        // Every word is inserted with a trailing space, so finding no space means
                        // there are no previous words to predict from.
                        int lastSpaceIndex = masterString.toString().lastIndexOf(' ');
                        if (lastSpaceIndex == -1) {
                            return null;
                        } else {
                            boolean isPartialWord = false;
                            String currentPartialWord = "";
                            if(lastSpaceIndex == masterString.length() - 1)
                            {
                                String currentContext = masterString.substring(0, lastSpaceIndex + 1);
                            }
                            else {
                                String currentContext = masterString.substring(0, lastSpaceIndex + 1);
                                currentPartialWord = masterString.substring(lastSpaceIndex + 1);
                                isPartialWord = true;
                            }
                            // setVocabValidator must be called before any prediction; without a
                            // rule set every request returns null.
                            if(vocabValidator == null)
                            {
                                return null;
                            }
                                // Ids are looked up in the encoder vocabulary; rejected text or an
                                // unknown last word gives an empty list, which is still passed to
                                // the predictor.
                                List<Integer> scores = ContextSentenceBuilder.getNgramScores(masterString.toString(), encoderVocab, contextSize,
                                        startToken, endToken, vocabValidator);



                                String suggestion = "";
                                try {
                                    // A failing prediction is printed and leaves the suggestion
                                    // empty, which falls through to the leftover-phrase branch
                                    // below.
                                    suggestion = predictor.predict(scores, isPartialWord, currentPartialWord);
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                }


                                // A new phrase is stored in the static fields and in
                                // partialSuggestion. Only bar mode turns it into a top-scored
                                // SuggestedWordInfo; otherwise null is returned after the
                                // bookkeeping.
                                if (!suggestion.isEmpty()) {

                                    lastContextText = AcidTextHolder.getInstance().getText();
                                    lastSuggestedText = suggestion;
                                    partialSuggestion = suggestion;
                                    if (lastSuggestedText.length() >= 1) {
                                        lastSuggestion = lastSuggestedText;
                                    }

                                    SuggestedWordInfo suggestedWordInfo = null;
                                    if (suggestionBarEnabled) {
                                        suggestedWordInfo = new SuggestedWordInfo(suggestion, Integer.MAX_VALUE,
                                                11, this, 0, 0);

                                    }
                                    // The reported location depends only on inputFieldEnabled.
                                    if (inputFieldEnabled) {
                                        TypingEventUtils.setSmartComposeLocation("input_field");
                                        lastInsertedSuggestion = suggestion;
                                    } else {
                                        TypingEventUtils.setSmartComposeLocation("suggestion_bar");
                                    }
                                    return suggestedWordInfo;
                                }
                            else
                            {
                                // No new prediction: offer the rest of the previous suggestion after its first word
                                if(suggestionBarEnabled && (typedText.endsWith(" ") || ValueUtils.isBlank(composedData.mTypedWord)))
                                {
                                    if(partialSuggestion.isEmpty() == false && partialSuggestion.startsWith(composedData.mTypedWord))
                                    {
                                        // Drops the first word of the stored phrase: "going to
                                        // the" becomes "to the" and is offered one below the top
                                        // score. A one-word phrase has nothing left, so it is
                                        // cleared.
                                        int firstSpaceIndex = partialSuggestion.indexOf(' ');
                                        if(firstSpaceIndex >= 0 ) {
                                            partialSuggestion = partialSuggestion.substring(firstSpaceIndex + 1);
                                            SuggestedWordInfo suggestedWordInfo = new SuggestedWordInfo(partialSuggestion, Integer.MAX_VALUE - 1,
                                                        11, this, 0, 0);
                                            return suggestedWordInfo;
                                        }
                                        else
                                        {
                                            partialSuggestion = "";
                                        }

                                    }
                                    else
                                    {
                                        partialSuggestion = "";
                                    }
                                }

                            }
                        }

                    } else {
                        // Nothing is predicted while a word is being composed; lastContextText is
                        // cleared only when the text has changed since the last prediction and no
                        // suggestion is stored.
                        if( AcidTextHolder.getInstance().getText().equals(lastContextText)
                                == false &&  lastSuggestedText.isEmpty()) {
                            lastContextText = "";
                        }

                    }


                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;

    }


    public static boolean isModelsReady() {
        return modelsReady;
    }

    /**
     * Closes any previous decoder interpreter before replacing it. If the file cannot be read, the
     * field becomes null, which keeps modelsReady false.
     */
    private void loadDecoderModel() {
        String decoderModelFileName = "decoder_model.tflite";
        ByteBuffer decoderModelBuffer = readModelFile(decoderModelFileName);
        if (decoderInterpreter != null) {
            decoderInterpreter.close();
        }
        decoderInterpreter = createInterpreter(decoderModelBuffer);
    }

    /**
     * Same steps as loadDecoderModel, for the encoder file.
     */
    private void loadEncoderModel() {
        String encoderModelFileName = "encoder_model.tflite";
        ByteBuffer encoderModelBuffer = readModelFile(encoderModelFileName);
        if (encoderInterpreter != null) {
            encoderInterpreter.close();
        }
        encoderInterpreter = createInterpreter(encoderModelBuffer);
    }

    private void loadDictionaryFile(String fileName) {
        loadDictionary(fileName);
    }

    /**
     * Returns null when the buffer is null or the Interpreter constructor throws; both cases are
     * logged with the session id, model URI, language id and layout id.
     */
    public static Interpreter createInterpreter(ByteBuffer model) {

        Interpreter interpreter = null;
        if (model == null) {
            DebugLog.logDebug(SmartComposeDictionary.class.getSimpleName(), "Couldn't parse Word Prediction model because bufferFromWordPredictionModel is null");
            AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "tensorFlow", getSmartComposeModelUri(), "model_crash",
                    "Couldn't parse Word Prediction model because bufferFromWordPredictionModel is null", "" + ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), "" + getSmartComposeLayoutId(), "smart_compose");
            return null;
        }
        try {

            interpreter = new Interpreter(model);


        } catch (Exception e) {
            e.printStackTrace();
            AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "tensorFlow", getSmartComposeModelUri(), "model_crash", "Interpreter object is null." + e.getMessage(), "" + ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), "" + getSmartComposeLayoutId(), "smart_compose");
            // A model that fails to load is deleted and its URI cleared
            long smartComposeLayoutId = getSmartComposeLayoutId();
            // A value of -1 means no layout carries the model, so there is no file or stored URI
            // to clear.
            if (smartComposeLayoutId != -1) {
                FileUtil.delete(getSmartComposeModelUri());
                AppDatabase.getInstance().languageLayoutDao().updateSmartComposeModelURI(smartComposeLayoutId, "");
            }
        }
        return interpreter;
    }


    @Override
    public void close() {

        // Releases the models and dictionaries; modelsReady and the static fields stay as they
        // are, and only initialize loads the models again.
        modelLock.writeLock().lock();
        try {
            // The write lock waits for any getSuggestions call that holds the read lock, so
            // nothing is closed while a prediction uses it.
            currentUsedUri = "";
            if (encoderInterpreter != null) {
                encoderInterpreter.close();
            }
            if (decoderInterpreter != null) {
                decoderInterpreter.close();
            }
            if (decoderVocab != null) {
                decoderVocab.close();
            }
            if (encoderVocab != null) {
                encoderVocab.close();
            }
            if (postprocessingDict != null) {
                postprocessingDict.close();
            }
            if (phrasesDict != null) {
                phrasesDict.close();
            }
            // Nulling the fields after closing them lets the null checks in loadDictionary and the
            // readiness test in initialize load everything again on a later initialize.
            encoderInterpreter = null;
            decoderInterpreter = null;
            decoderVocab = null;
            encoderVocab = null;
            postprocessingDict = null;
            phrasesDict = null;
            predictor = null;
            vocabValidator = null;
        } finally {
            modelLock.writeLock().unlock();
        }
    }

    public String getCurrentUsedURI() {
        return currentUsedUri;
    }

    /**
     * Returns a list with at most one entry. tryLock fails while initialize or close holds the
     * write lock, so the caller gets an empty list instead of blocking.
     */
    @Override
    public ArrayList getSuggestions(ComposedData composedData, NgramContext nrgc, long proximityInfoHandle, SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
                                    float languageModelParam, float[] inOutLanguageModelWeight) {
        ArrayList suggestions = new ArrayList<SuggestedWordInfo>();

        if (!modelLock.readLock().tryLock()) {
            return suggestions;
        }
        try {
            SuggestedWordInfo suggestion = getSuggestionInfo(composedData, nrgc);
            if (suggestion != null) {
                suggestions.add(suggestion);
            }
        } finally {
            modelLock.readLock().unlock();
        }


        return suggestions;
    }

    /**
     * Always false: no word counts as present in this dictionary.
     */
    @Override
    public boolean isInDictionary(String word) {
        return false;
    }

    /**
     * Clears the stored phrase so that the next mid-word request cannot repeat it.
     */
    public void resetPartialSuggestion()
    {
        partialSuggestion = "";
    }

    /**
     * Resolves the file next to the model through a fresh getSmartComposeModelUri call, not
     * through currentUsedUri. Returns null for a blank URI, a URI with no slash past index 0, a
     * missing file, or a read error.
     */
    public ByteBuffer readModelFile(String mlFileName) {
        String modelPath = getSmartComposeModelUri();
        if (ValueUtils.isBlank(modelPath)) {
            DebugLog.logDebug(TAG, "Word Prediction Model path is null");
            return null;
        }
        int remainder = modelPath.lastIndexOf('/');
        if (remainder <= 0) {
            return null;
        }
        String wordPredictionModelPath = modelPath.substring(0, remainder) + File.separator + mlFileName;
        DebugLog.logDebug(TAG, "Trying to load word prediction model from " + wordPredictionModelPath);
        File file = new File(wordPredictionModelPath);
        try {
            if (file.exists()) {
                byte[] fileBytes = FilesKt.readBytes(file);
                // The whole file is copied into a direct buffer in native byte order, the form the
                // TensorFlow Lite Interpreter accepts for an in-memory model.
                ByteBuffer bufferFromWordPredictionModel = ByteBuffer.allocateDirect(fileBytes.length);
                bufferFromWordPredictionModel.order(ByteOrder.nativeOrder());
                bufferFromWordPredictionModel.put(fileBytes);
                return bufferFromWordPredictionModel;
            } else {
                DebugLog.logDebug(TAG, wordPredictionModelPath + " does not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * close nulls this field, so the rule set must be supplied again after a close.
     */
    public void setVocabValidator(LanguageRuleSet langRules) {
        this.vocabValidator = langRules;
    }

    /**
     * Reads the URI on the calling thread, then loads on an RxJava io thread under the write lock:
     * the four vocabularies first, then the encoder and decoder interpreters. A blank URI skips
     * all loading. Vocabularies that are already open are kept, while the interpreters are rebuilt
     * each time.
     */
    public void initialize() {
        currentUsedUri = getSmartComposeModelUri();
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                modelLock.writeLock().lock();
                try {
                    try {
                        if (ValueUtils.isNotBlank(currentUsedUri)) {
                            loadDictionaryFile(encoderVocabFileName);
                            loadDictionaryFile(decoderVocabFileName);
                            loadDictionaryFile(postprocessingFileName);
                            loadDictionaryFile(phrasesFileName);
                            loadEncoderModel();
                            loadDecoderModel();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The predictor is rebuilt only when all six resources are present; otherwise
                    // the missing ones are logged and predictor is left as it was.
                    modelsReady = encoderVocab != null && decoderVocab != null && postprocessingDict != null && phrasesDict != null && encoderInterpreter != null && decoderInterpreter != null;
                    if (modelsReady) {
                        predictor = new HeadCreationSession(encoderInterpreter, decoderInterpreter, decoderVocab, postprocessingDict,
                                phrasesDict);
                    } else {
                        DebugLog.logDebug("TAG_LOADED", "FALSE" + encoderVocab + decoderVocab + postprocessingDict + encoderInterpreter + decoderInterpreter);
                    }
                    // Updated whether or not loading succeeded, so it records the URI that was
                    // tried.
                    lastUsedAiUri = getCurrentUsedURI();
                } finally {
                    modelLock.writeLock().unlock();
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }


}
