/*
 * Maps a language code to a KeyboardLanguageLayout, stores the chosen layout in shared
 * preferences, and reads the data files that the active layouts point to: keyword-to-emoji mapping
 * text and a word-prediction model. getLanguageLayout is a large switch that fills one fresh
 * object per call and reads only the current keyboard theme along the way. setKeyboardLanguage
 * turns its result into three preference values: pref_key_locale_value, pref_key_extra_value and
 * pref_key_layout_value. loadFallbackLanguageIfDictNotAvailable can overwrite those same keys with
 * English values when the current layout's dictionary file is absent. The file readers take their
 * paths from ActiveLanguages or AiDictionary, and addEmojiFileDataToEmojiMap parses JSON text into
 * the keyboard service's static suggestedWordToEmojiMap.
 */
package com.lorlemex.keyboard.singletons;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.latin.AiDictionary;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.KeyboardLanguageLayout;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;
import country.CountryInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * set input language and layout on basis of available languages.
 */
public class KeyboardLanguageFactory {
    /**
     * Declared as an instance field rather than a static one, so the singleton carries its own
     * copy. getSimpleName gives the bare class name without the package, and that name is the tag
     * passed to CommonUtils.logError and Logger.logDebug throughout the class.
     */
    private final String TAG = KeyboardLanguageFactory.class.getSimpleName();
    /**
     * Holds the single object handed out by getInstance. It stays null until the first call and
     * nothing here resets it, so every later call returns that same object along with whatever it
     * holds.
     */
    private static KeyboardLanguageFactory sInstance;

    /**
     * Private, so code outside the class can obtain the object only through getInstance. Apart
     * from TAG, which is set at its declaration, there are no fields to initialise.
     */
    private KeyboardLanguageFactory() {

    }

    /**
     * Returns text with only its first character upper-cased and the rest untouched. When
     * ValueUtils.isNotBlank rejects the input it returns an empty string instead. For example "es"
     * becomes "Es" and "pt_BR" becomes "Pt_BR". Within this class it is called only from
     * getEnglishKeyboardLanguageText, which relies on it never returning null.
     */
    private String getFirstCharacterCapital(String text) {
        String capitalised = "";
        // This check guards the charAt(0) below. Input it rejects falls through to the empty
        // default instead of reaching an index access that would throw on an empty string.
        if (ValueUtils.isNotBlank(text)) {
            StringBuilder stringBuilder = new StringBuilder(text);
            // Character.toUpperCase works on one char using Unicode case data rather than a
            // locale, so the result does not depend on the device language. A first character with
            // no upper-case form, such as a digit or underscore, is left unchanged.
            stringBuilder.setCharAt(0, Character.toUpperCase(text.charAt(0)));
            capitalised = stringBuilder.toString();
        }
        return capitalised;
    }

    /**
     * Creates the instance on first use and returns the same one afterwards. The null test sits
     * outside the synchronized block, construction happens inside it, and the class object serves
     * as the lock.
     */
    public static KeyboardLanguageFactory getInstance() {
        if (sInstance == null) {
            synchronized (KeyboardLanguageFactory.class) {
                sInstance = new KeyboardLanguageFactory();
            }
        }
        return sInstance;
    }


    /**
     * Parses result as a JSON object whose values are arrays, for example {"Happy": ["a", "b"]},
     * and puts each non-empty array into suggestedWordToEmojiMap under the lower-cased key; here
     * "happy" maps to the list [a, b]. Entries are added to whatever the map already holds, and
     * nothing is cleared first. Any exception ends the parse and is logged, and keys already put
     * before the failure stay in the map.
     */
    public void addEmojiFileDataToEmojiMap(String result) {
        try {
            // Malformed JSON text throws JSONException here, before any key is processed, so in
            // that case the map is left exactly as it was.
            JSONObject jsonObject = new JSONObject(result);
            // Keys are visited in whatever order keys() yields. When two names lower-case to the
            // same text, that order decides which of their lists is left in the map.
            Iterator<String> iteratorObjectKeys = jsonObject.keys();
            String key;
            while (iteratorObjectKeys.hasNext()) {
                key = iteratorObjectKeys.next();
                // The cast assumes every value is an array. A string or number value throws
                // ClassCastException, which jumps to the catch and skips every key not yet
                // reached, including keys whose values are valid arrays.
                JSONArray array = (JSONArray) jsonObject.get(key);
                ArrayList<String> values = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // toString keeps string elements as they are and renders numbers, booleans or
                    // nested JSON as their text form, so no element is rejected because of its
                    // type.
                    String value = array.get(i).toString();
                    values.add(value);
                }
                // An empty array is skipped rather than stored. As a result, a key with no values
                // never replaces an existing entry for the same lower-cased word with an empty
                // list.
                if (ValueUtils.not(values.isEmpty())) {
                    BobbleKeyboard.suggestedWordToEmojiMap.put(key.toLowerCase(), values);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed. The method returns nothing, so callers get no
            // signal that the load was partial or did not happen.
            CommonUtils.logError(TAG, e);
        }
    }


    /**
     * Passes the value from AiDictionary straight through. getBufferFromWordPredictionModel uses
     * only its directory part, never the file it names.
     */
    public String getAIPredictionUri() {
        return AiDictionary.getAIPredictionUri();
    }

    /**
     * Loads a file named model.tflite from the directory of the AI prediction path into a direct
     * ByteBuffer with native byte order. It returns null when the path is blank, when the file
     * does not exist, or when reading throws, so callers must handle null. The whole file is read
     * into a heap array first and then copied into the direct buffer, so during the copy the model
     * is held in memory twice.
     */
    public ByteBuffer getBufferFromWordPredictionModel() {
        String aiHandwritingDataPath = getAIPredictionUri();
        ByteBuffer modelBuffer = null;
        // A blank path returns before the substring below ever runs, so that call never sees an
        // empty path.
        if (ValueUtils.isBlank(aiHandwritingDataPath)) {
            // Logged at debug level only; the null return is the caller's sole indication that no
            // model was loaded.
            Logger.logDebug(TAG, "Word Prediction Model path is null");
            return null;
        }
        // Keeps everything before the last slash, then appends the separator and a fixed file
        // name: a path such as dir/sub/words.dict becomes dir/sub/model.tflite. The path must
        // contain a slash. Otherwise lastIndexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException, and because this line is outside the try, that
        // exception reaches the caller.
        final String mModelPath = aiHandwritingDataPath.substring(0, aiHandwritingDataPath.lastIndexOf("/")) + File.separator + "model.tflite";

        // The derived path is logged before the existence check, so this line appears in the log
        // even when loading then fails.
        Logger.logDebug(TAG, "Trying to load word prediction model from " + mModelPath);
        File modelFile = new File(mModelPath);
        try {
            // A missing file is only logged. modelBuffer then stays null, and null is what the
            // method returns.
            if (modelFile.exists()) {
                // Kotlin's readBytes reads the entire file into one array sized to the file. The
                // allocation below uses that array's length, so buffer capacity and file size
                // match exactly.
                byte[] byteFile = FilesKt.readBytes(modelFile);
                // allocateDirect places the bytes outside the Java heap. Its capacity is exactly
                // the number of bytes read, so the put below fills the buffer completely without
                // overflowing.
                modelBuffer = ByteBuffer.allocateDirect(byteFile.length);
                // Byte order affects only later multi-byte reads or writes through this buffer.
                // Putting a byte array copies the bytes as they are, so setting the order before
                // or after the copy gives the same contents.
                modelBuffer.order(ByteOrder.nativeOrder());
                modelBuffer.put(byteFile);
            } else {
                Logger.logDebug(TAG, mModelPath + " does not exist");
            }
        } catch (Exception e) {
            // An exception from readBytes is printed to standard error rather than sent through
            // Logger, and it leaves modelBuffer null.
            e.printStackTrace();
        }
        return modelBuffer;
    }

    /**
     * Returns the keyword-to-emoji mapping text for the current layout. If the layout gives a
     * non-blank path that FileUtil reports present, that file is memory-mapped and decoded.
     * Otherwise the bundled en_inscript_emoji_mapping_json raw resource is read line by line. The
     * choice is made once by the if, so a failure while reading a present file returns null rather
     * than falling back to the resource.
     */
    public String getEmojiDataFromFile(Context context) {
        // getCurrentLayout() is dereferenced without a check, so ActiveLanguages must have a
        // current layout before this method is called.
        String emojiDataFilePath = ActiveLanguages.getInstance().getCurrentLayout().getKeywordEmojiMappingUri();
        boolean isFileEmojiFilePathValid = ValueUtils.isNotBlank(emojiDataFilePath);
        String data = null;
        // The && short-circuits, so FileUtil.isFilePresent is consulted only for a non-blank path.
        // A blank path therefore goes straight to the bundled resource.
        if (isFileEmojiFilePathValid && FileUtil.isFilePresent(context, emojiDataFilePath)) {
            try {
                File file = new File(emojiDataFilePath);
                // This branch decodes with the platform default charset, while the raw-resource
                // branch names UTF-8 explicitly. On Android the default charset is UTF-8, so both
                // branches decode the same way there.
                Charset charset = Charset.defaultCharset();
                FileInputStream fileInputStream = new FileInputStream(file);
                FileChannel fileChannel = fileInputStream.getChannel();
                // Maps the whole file, from offset 0 to its current size, in read-only mode, which
                // avoids copying it into a heap array first. A zero-length file yields an empty
                // buffer, so the result is an empty string rather than null.
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
                // decode reads the mapped bytes from position to limit into a CharBuffer, and
                // toString turns that into the complete text of the file.
                data = charset.decode(mappedByteBuffer).toString();
                fileInputStream.close();
            } catch (Exception e) {
                // On any failure data remains null, and no attempt is made to read the bundled
                // resource instead.
                e.printStackTrace();
            }
        } else {
            try {
                // openRawResource reads the copy packaged with the app, so this branch works
                // without any downloaded file. It is used whenever the current layout's own file
                // is missing or unnamed, whatever the language.
                InputStream inputStream = context.getResources().openRawResource(R.raw.en_inscript_emoji_mapping_json);
                // The InputStreamReader decodes the resource as UTF-8, looked up by charset name,
                // and the BufferedReader wrapped around it supplies readLine.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line terminators, so the lines are joined with nothing between
                // them. This does no harm to JSON text: raw line breaks are not allowed inside
                // JSON strings, and everywhere else they are only whitespace.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // Closing the BufferedReader also closes the InputStreamReader and the resource
                // stream it wraps.
                reader.close();
                inputStream.close();
                // Only reached when every line was read without an exception; otherwise data stays
                // null, as in the file branch.
                data = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Reads the file at the given path as text in the default charset, through a read-only memory
     * mapping. It returns null when FileUtil reports the file absent or when reading throws.
     * Unlike getEmojiDataFromFile it has no bundled fallback, and it takes its path from the
     * caller, for example one of the paths collected by getLanguageEmojiLatinMappingFilePaths.
     */
    public String getEmojiLatinDataMappingFromFile(String emojiLatinDataFilePath) {
        // The method takes no Context parameter, so it fetches the application context here; that
        // context is used only for the FileUtil presence check.
        Context context = BobbleApp.getInstance().getApplicationContext();
        String data = null;
        // Unlike getEmojiDataFromFile, there is no blank check first, so a null or blank path is
        // handled only by whatever FileUtil.isFilePresent does with it.
        if (FileUtil.isFilePresent(context, emojiLatinDataFilePath)) {
            try {
                File file = new File(emojiLatinDataFilePath);
                Charset charset = Charset.defaultCharset();
                FileInputStream fileInputStream = new FileInputStream(file);
                FileChannel fileChannel = fileInputStream.getChannel();
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
                // A zero-length file decodes to an empty string, not null. That lets a caller tell
                // an empty file apart from one that is missing or unreadable.
                data = charset.decode(mappedByteBuffer).toString();
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;

    }

    /**
     * Builds the label for the English layout: "En", then "/" plus each merged Latin language code
     * with its first letter capitalised, in list order. With codes ["es", "fr"] the loop produces
     * "En/Es" and then "En/Es/Fr". With an empty list the label is "English".
     */
    public String getEnglishKeyboardLanguageText() {
        String keyboardModeText = "En";
        // isEmpty is called on the returned list directly, so getMergedLatinLanguageCodes must not
        // return null.
        List<String> latinLanguages = LanguageHelper.getMergedLatinLanguageCodes();
        if (ValueUtils.not(latinLanguages.isEmpty())) {
            for (String string : latinLanguages) {
                // Each pass builds a new string by concatenation. A code that
                // getFirstCharacterCapital turns into an empty string still adds its slash, so
                // ["es", ""] gives "En/Es/".
                keyboardModeText = keyboardModeText + "/" + getFirstCharacterCapital(string);
            }
        } else {
            // In the empty case the short prefix is replaced by the full word. The label therefore
            // never reads just "En": a non-empty list always adds at least one "/" segment.
            keyboardModeText = "English";
        }
        return keyboardModeText;
    }

    /**
     * Collects at most three Latin keyword-emoji mapping file paths from the active layouts, in
     * the order getActiveLayouts returns them. Layouts in the default language are passed over. A
     * layout counts toward the limit only when its path is non-blank and FileUtil reports the file
     * present. With active layouts [default, A with file, B without, C with, D with, E with], the
     * result is the paths of A, C and D. A path shared by two layouts is added twice.
     */
    public ArrayList<String> getLanguageEmojiLatinMappingFilePaths() {
        ArrayList<String> filePaths = new ArrayList<>();
        Context context = BobbleApp.getInstance().getApplicationContext();
        List<LayoutsModel> languageLayoutsModels = ActiveLanguages.getInstance().getActiveLayouts();
        // Counts paths actually added, not layouts visited, so skipped layouts and layouts without
        // a file use up none of the three slots.
        int latinIterator = 0;
        for (LayoutsModel languageLayoutsModel : languageLayoutsModels) {
            // skip the layout of the default language
            if (!ValueUtils.not(languageLayoutsModel.getLanguageCode().equals(CountryInfo.getDefaultLanguageCode()))) {
                continue;
            }
            // The limit is checked after the default-language skip and before the file test. Once
            // three paths are held, the loop ends at the next non-default layout without probing
            // that layout's file.
            if (latinIterator >= 3) {
                break;
            }
            // The blank test comes first and && short-circuits, so FileUtil is never asked about
            // an empty path. The getter is called up to three times for each layout.
            if (ValueUtils.isNotBlank(languageLayoutsModel.getLatinKeywordEmojiMappingUri())
                    && FileUtil.isFilePresent(context, languageLayoutsModel.getLatinKeywordEmojiMappingUri())) {
                // Paths are appended in visiting order, and the list starts empty, so a return
                // value with no entries means no qualifying layout was found.
                filePaths.add(languageLayoutsModel.getLatinKeywordEmojiMappingUri());
                latinIterator++;
            }
        }
        return filePaths;
    }

    /**
     * Returns a new KeyboardLanguageLayout for a language code, matched exactly and
     * case-sensitively. Null or any code starting with "en" takes the English branch; every other
     * code goes through the switch, where most cases set languageCode, layoutType,
     * transliterationLayoutType, languageIdentifier and languageVocabType and return at once. For
     * codes that support them, two flags choose among script layouts, with varnamala taking
     * priority over indic. Several cases also pick a light or dark transliteration image based on
     * the current theme. An unmatched code gets back only the defaults set first.
     */
    public KeyboardLanguageLayout getLanguageLayout(String languageV3Code, boolean isVarnmalaMode, boolean isIndicMode) {
        KeyboardLanguageLayout keyboardLanguageLayout = new KeyboardLanguageLayout();
        // layoutValue is assigned only here, so every object this method returns carries "qwerty",
        // and setKeyboardLanguage always stores "qwerty" under pref_key_layout_value.
        keyboardLanguageLayout.layoutValue = "qwerty";
        // -1 means no transliteration image. Only cases that run the theme check replace it with a
        // drawable resource id, so codes such as "as", "kok" or "ar" keep -1.
        keyboardLanguageLayout.transliterationImageIdentifier = -1;
        // OTHERS is the starting vocabulary type. The English branch and many Latin-layout cases
        // switch it to ENGLISH, and the Hindi-layout cases such as hi, kok and sa switch it to
        // HINDI.
        keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
        // startsWith is case-sensitive. Codes such as "en_IN" or a bare "en" come here, while
        // "EN_us" goes to the switch and, matching no label there, gets only the defaults.
        if (languageV3Code == null || languageV3Code.startsWith("en")) {
            // A null code becomes "en_US" before the comparisons below, so null and "en_US"
            // produce identical objects.
            keyboardLanguageLayout.languageCode = languageV3Code == null ? "en_US" : languageV3Code;
            // Only US and UK English, compared ignoring case, get the explicit common_qwerty
            // layout set. Other English variants such as "en_IN" get the comma-separated flag
            // list, which contains no KeyboardLayoutSet=name entry.
            if (keyboardLanguageLayout.languageCode.equalsIgnoreCase("en_US") || keyboardLanguageLayout.languageCode.equalsIgnoreCase("en_GB")) {
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
            } else {
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            }
            // Every English variant gets the flag list as its transliteration type. So even for
            // en_US, whose layoutType names common_qwerty, setKeyboardLanguage stores the flag
            // list when the model's type is transliteration.
            keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            // "A" is the identifier most cases use, including several for non-Latin scripts such
            // as ru_RU, el_GR and ko_KR. The Indic cases instead set a letter from their own
            // script.
            keyboardLanguageLayout.languageIdentifier = "A";
            keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
            return keyboardLanguageLayout;
        } else {
            // A switch on a String matches with equals, so labels are exact and case-sensitive.
            // Some labels are bare codes such as "hi" or "pa" that the case expands to a regional
            // languageCode ("hi_IN", "pa_IN"); others already carry a region and keep it
            // unchanged.
            switch (languageV3Code) {
                // The returned languageCode is "mtei_IN", not the input code. The same
                // manipuri_meitei set with EmojiCapable serves as both layout and transliteration
                // type, and neither mode flag is consulted.
                case "mni_mtei":
                    keyboardLanguageLayout.languageCode = "mtei_IN";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=manipuri_meitei,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=manipuri_meitei,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "\uabc0";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // Starts a long run of cases, mostly codes with an _ID suffix. Each keeps the
                // input code as languageCode, uses "A", ENGLISH vocabulary and the plain flag list
                // for transliteration, and differs from the others only in the qwerty-based layout
                // set it names; here that set is common_qwerty_indonesian.
                case "xmm_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "vkt_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // tet_TL sits inside the same run and follows the same pattern, with its own
                // qwerty_tetum layout set.
                case "tet_TL":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_tetum";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // sda_ID is one of six codes, with pmf_ID, mvp_ID, min_ID, mfp_ID and mak_ID, that
                // share the qwerty_minangkabau layout set while each keeps its own languageCode.
                case "sda_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "sas_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_sasak";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "pse_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "pmy_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "pmf_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "nij_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "nia_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_nias";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mvp_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mui_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_musi";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mqy_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_manggarai";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mqj_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mog_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_mongondow";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mnb_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "min_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mhy_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mfp_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mfb_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mdr_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "max_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mak_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "mad_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_madurese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "ljp_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "lew_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "kge_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "jax_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // jv_ID shares the qwerty_acehnese layout set with ace_ID further down. All their
                // other fields match too, so languageCode alone tells the two returned objects
                // apart.
                case "jv_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_acehnese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "hvn_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_hawu";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // hakka_CN has a Chinese region but follows the same pattern as the Latin-layout
                // run: ENGLISH vocabulary, identifier "A", the plain flag list for
                // transliteration, and chinese_hakka as its layout set.
                case "hakka_CN":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=chinese_hakka";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "gor_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "gayo_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_gayo";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "ban_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "bew_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "btz_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // "btx" is the only label in this run without a region suffix, so the returned
                // languageCode is the bare "btx".
                case "btx":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "bts_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "bjn_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_banjarese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "bdz_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "bbc_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "bug_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_buginese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "abs_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "ace_ID":
                    keyboardLanguageLayout.languageCode = languageV3Code;
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_acehnese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // "pa" expands to "pa_IN". Its transliteration type pairs a qwerty layout set with
                // a TransliterationMethod entry, here pa-transliteration; most Indic cases use
                // this form, each naming its own method.
                case "pa":
                    keyboardLanguageLayout.languageCode = "pa_IN";
                    // The flags are tested in a fixed order: varnamala first, then indic, then the
                    // plain script layout. Passing both as true therefore gives varnamala_punjabi,
                    // and the indic flag has effect only when varnamala is false.
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_punjabi,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=punjabi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=punjabi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=pa-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "ਅ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    // The theme lookup runs on every call. A light theme selects the _dark
                    // drawable, and any other state, including no theme at all, selects _light.
                    // The null check comes first, so isLightTheme is never called on a missing
                    // theme.
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "bn":
                    keyboardLanguageLayout.languageCode = "bn_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_bengali,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali,EmojiCapable";
                    }
                    // Bengali's transliteration method is bn-avro rather than a name ending in
                    // -transliteration, but the rest of the case follows the "pa" pattern:
                    // bengali_indic in indic mode and the plain bengali set otherwise.
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=bn-avro";
                    keyboardLanguageLayout.languageIdentifier = "অ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                // "as" has no transliteration method. Its transliterationLayoutType is the same
                // assamese_inscript set used as the plain layout, and no image is set, so
                // transliterationImageIdentifier stays -1.
                case "as":
                    keyboardLanguageLayout.languageCode = "as_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_assamese,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=assamese_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "অ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "kn":
                    keyboardLanguageLayout.languageCode = "kn_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_kannada,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kannada_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kannada,EmojiCapable";
                    }
                    // Kannada follows the "pa" pattern in full: three mode-dependent sets, a
                    // kn-transliteration method, and a theme-dependent Kannada image.
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=kn-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "ಅ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.kannada_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.kannada_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                // For "hi", the vocabulary type, identifier and image are set before the layout
                // choice rather than after. None of these steps reads a field another one sets, so
                // the order does not change the result. It is one of the cases that uses HINDI
                // vocabulary.
                case "hi":
                    keyboardLanguageLayout.languageCode = "hi_IN";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                    }
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    return keyboardLanguageLayout;
                case "or":
                    keyboardLanguageLayout.languageCode = "or_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_oriya,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=oriya_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=oriya_inscript,EmojiCapable";
                    }
                    // Odia uses oriya_inscript when neither flag is set, and its transliteration
                    // image comes from the odia_ drawables even though the layout sets are named
                    // oriya.
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=or-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "ଅ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.odia_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.odia_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "gu":
                    keyboardLanguageLayout.languageCode = "gu_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_gujarati,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=gujarati_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=gujarati,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=gu-transliteration";
                    // Gujarati follows the same three-way layout choice, the gu-transliteration
                    // method and a theme-dependent Gujarati image, and its vocabulary type stays
                    // OTHERS.
                    keyboardLanguageLayout.languageIdentifier = "ક";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "te":
                    keyboardLanguageLayout.languageCode = "te_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_telugu,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=telugu_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=telugu,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=te-transliteration";
                    // Telugu follows the same pattern as Gujarati, with telugu sets, the
                    // te-transliteration method and Telugu images.
                    keyboardLanguageLayout.languageIdentifier = "అ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.telugu_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.telugu_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "si":
                    keyboardLanguageLayout.languageCode = "si_LK";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sinhala,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=si-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "\u0d92";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "ta":
                    keyboardLanguageLayout.languageCode = "ta_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                    // Tamil uses the full three-way layout choice. The Sri Lankan label "ta_LK"
                    // further down reuses its identifier, transliteration method and images.
                    keyboardLanguageLayout.languageIdentifier = "அ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "ml":
                    keyboardLanguageLayout.languageCode = "ml_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_malayalam,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=malayalam_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=malayalam,EmojiCapable";
                    }
                    // Malayalam follows the same pattern, with malayalam sets, the
                    // ml-transliteration method and Malayalam images.
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ml-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "അ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                // "ks" first sets the arabic layout and then overwrites it only in indic mode,
                // with the hindi_indic set. The varnamala flag is not checked, and its
                // transliteration method is named ks-Kbd.
                case "ks":
                    keyboardLanguageLayout.languageCode = "ks_IN";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=arabic";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ks-Kbd";
                    keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    }
                    return keyboardLanguageLayout;
                // "ar" keeps the bare code as languageCode, ignores both flags, and uses the plain
                // flag list as its transliteration type, so for a transliteration-type model the
                // stored extra value names no Arabic layout set.
                case "ar":
                    keyboardLanguageLayout.languageCode = "ar";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=arabic";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // "ur" honours only the indic flag; with varnamala set it still gets the plain
                // urdu_in set. It shares the ur-transliteration method and Urdu images with
                // "ur_PK" below, whose layout is always urdu_pk.
                case "ur":
                    keyboardLanguageLayout.languageCode = "ur_IN";
                    if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_in_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_in,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                // The bare "in" label and the "in_ID" label further down return objects with
                // identical fields, and both set languageCode to "in_ID".
                case "in":
                    keyboardLanguageLayout.languageCode = "in_ID";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // "it" keeps the bare code, uses the flag list as its layoutType without naming a
                // layout set, and takes ENGLISH vocabulary. it_IT below names common_qwerty and
                // uses OTHERS instead.
                case "it":
                    keyboardLanguageLayout.languageCode = "it";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // "kok" reuses the Hindi layouts, the hi-transliteration method and HINDI
                // vocabulary; only its varnamala set is its own. No image is set, so
                // transliterationImageIdentifier stays -1 even though "hi" has one.
                case "kok":
                    keyboardLanguageLayout.languageCode = "kok_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_konkani,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    // This case shares its transliteration type string exactly with "hi", so after
                    // setKeyboardLanguage the two differ only in locale for a transliteration-type
                    // model.
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                // "mni" honours only the varnamala flag and uses manipuri_inscript both as the
                // plain layout and as the transliteration type. It is separate from "mni_mtei"
                // above, which returns mtei_IN.
                case "mni":
                    keyboardLanguageLayout.languageCode = "mni_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_manipuri,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "ম";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // "sat" falls back to hindi_indic in indic mode but otherwise uses its own
                // santali_inscript set. Its transliteration type is that same inscript set, and
                // its vocabulary type stays OTHERS, not HINDI.
                case "sat":
                    keyboardLanguageLayout.languageCode = "sat_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_santali,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // "ne" keeps the bare code, uses the Hindi images and its own ne-transliteration
                // method, but keeps OTHERS vocabulary. The region code "ne_NP" below follows a
                // different path, with HINDI vocabulary and no mode choice.
                case "ne":
                    keyboardLanguageLayout.languageCode = "ne";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_nepali,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=nepali_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=nepali_traditional,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ne-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                // "sa" reuses the Hindi layouts and transliteration apart from its own varnamala
                // set, and, unlike "hi", sets no image.
                case "sa":
                    keyboardLanguageLayout.languageCode = "sa_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sanskrit,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                // The "sn" label returns languageCode "sd_IN". Apart from its own varnamala_sindhi
                // set, it takes the Hindi layouts, transliteration and vocabulary type.
                case "sn":
                    keyboardLanguageLayout.languageCode = "sd_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sindhi,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                // "raj" has no indic branch, so with only the indic flag set it gets the plain
                // hindi layout. With varnamala it uses varnamala_hindi rather than a set of its
                // own.
                case "raj":
                    keyboardLanguageLayout.languageCode = "raj_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                // "mwr" has its own varnamala_marwari set and otherwise takes the Hindi layouts,
                // transliteration method and vocabulary type, with no image.
                case "mwr":
                    keyboardLanguageLayout.languageCode = "mwr_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_marwari,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                // "mr" has its own varnamala and indic sets but uses plain hindi otherwise. Apart
                // from "hi", it is the only HINDI-vocabulary case that sets an image, using the
                // Marathi drawables.
                case "mr":
                    keyboardLanguageLayout.languageCode = "mr_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_marathi,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=marathi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.marathi_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.marathi_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                // "mai" mirrors "sat": its own varnamala set, hindi_indic in indic mode, and its
                // own maithili_inscript otherwise, which is also its transliteration type, with
                // OTHERS vocabulary.
                case "mai":
                    keyboardLanguageLayout.languageCode = "mai_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_maithili,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // Like "hi", "doi" sets its shared fields before choosing the layout; the result
                // is the same in either order because no step reads another's field.
                case "doi":
                    keyboardLanguageLayout.languageCode = "doi_IN";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_dogri,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    return keyboardLanguageLayout;
                // "brx" has no script-specific sets of its own, so all three branches resolve to
                // Hindi layouts: varnamala_hindi, hindi_indic or hindi.
                case "brx":
                    keyboardLanguageLayout.languageCode = "brx_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                case "bho":
                    keyboardLanguageLayout.languageCode = "bho_IN";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_bhojpuri,EmojiCapable";
                    } else if (isIndicMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi_indic,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                // "ja_JP" ignores both flags and pairs the japanese layout set with a
                // ja-transliteration method, keeping identifier "A" and OTHERS vocabulary.
                case "ja_JP":
                    keyboardLanguageLayout.languageCode = "ja_JP";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=japanese";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ja-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "it_CH":
                    keyboardLanguageLayout.languageCode = "it_CH";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=swedish";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "it_IT":
                    keyboardLanguageLayout.languageCode = "it_IT";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "iw_IL":
                    keyboardLanguageLayout.languageCode = "iw_IL";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hebrew";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "hy_AM":
                    keyboardLanguageLayout.languageCode = "hy_AM";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=armenian_phonetic";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "hu_HU":
                    keyboardLanguageLayout.languageCode = "hu_HU";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hungarian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "hr_HR":
                    keyboardLanguageLayout.languageCode = "hr_HR";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=croation";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "ha_NG":
                    keyboardLanguageLayout.languageCode = "ha_NG";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hausa";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "gl_ES":
                    keyboardLanguageLayout.languageCode = "gl_ES";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "fr_FR":
                    keyboardLanguageLayout.languageCode = "fr_FR";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // fi_FI, bs_BA, tr_TR, pt_PT, pt_BR and the bare "it" use the flag list as
                // layoutType with ENGLISH vocabulary, the same shape as the English branch gives
                // its non-US, non-UK variants.
                case "fi_FI":
                    keyboardLanguageLayout.languageCode = "fi_FI";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "fa_IR":
                    keyboardLanguageLayout.languageCode = "fa_IR";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=persian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "eu_ES":
                    keyboardLanguageLayout.languageCode = "eu_ES";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "et_EE":
                    keyboardLanguageLayout.languageCode = "et_EE";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=estonian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "es_US":
                    keyboardLanguageLayout.languageCode = "es_US";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=spanish";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "es_ES":
                    keyboardLanguageLayout.languageCode = "es_ES";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=spanish";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "en_US":
                    keyboardLanguageLayout.languageCode = "en_US";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "en_GB":
                    keyboardLanguageLayout.languageCode = "en_GB";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "el_GR":
                    keyboardLanguageLayout.languageCode = "el_GR";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=greek";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "de_DE":
                    keyboardLanguageLayout.languageCode = "de_DE";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "da_DK":
                    keyboardLanguageLayout.languageCode = "da_DK";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=danish";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "cs_CZ":
                    keyboardLanguageLayout.languageCode = "cs_CZ";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "ca_ES":
                    keyboardLanguageLayout.languageCode = "ca_ES";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=catalan";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "bs_BA":
                    keyboardLanguageLayout.languageCode = "bs_BA";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // bn_BD is separate from the bare "bn" label. It always uses the bengali set,
                // without an EmojiCapable entry and without any mode choice, and it has no
                // transliteration method or image.
                case "bn_BD":
                    keyboardLanguageLayout.languageCode = "bn_BD";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "অ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "bg_BG":
                    keyboardLanguageLayout.languageCode = "bg_BG";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bulgarian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "be_BY":
                    keyboardLanguageLayout.languageCode = "be_BY";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=belarusian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "az_AZ":
                    keyboardLanguageLayout.languageCode = "az_AZ";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=azerbaijani";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "my_MM":
                    keyboardLanguageLayout.languageCode = "my_MM";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=burmese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "mt_MT":
                    keyboardLanguageLayout.languageCode = "mt_MT";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=maltese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "ms_MY":
                    keyboardLanguageLayout.languageCode = "ms_MY";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "lv_LV":
                    keyboardLanguageLayout.languageCode = "lv_LV";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "lt_LT":
                    keyboardLanguageLayout.languageCode = "lt_LT";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "km_KH":
                    keyboardLanguageLayout.languageCode = "km_KH";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=khmer";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "ka_GE":
                    keyboardLanguageLayout.languageCode = "ka_GE";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=georgian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "su_ID":
                    keyboardLanguageLayout.languageCode = "su_ID";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_banjarese";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "ro_RO":
                    keyboardLanguageLayout.languageCode = "ro_RO";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "ru_RU":
                    keyboardLanguageLayout.languageCode = "ru_RU";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=russian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // "sk_SK" and "sl_SI" share the common_qwerty layout but keep their own language
                // codes.
                case "sk_SK":
                    keyboardLanguageLayout.languageCode = "sk_SK";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "sl_SI":
                    keyboardLanguageLayout.languageCode = "sl_SI";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "sq_AL":
                    keyboardLanguageLayout.languageCode = "sq_AL";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=albanian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "sr_RS":
                    keyboardLanguageLayout.languageCode = "sr_RS";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=serbian_cyrillic";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "sv_SE":
                    keyboardLanguageLayout.languageCode = "sv_SE";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // The three Chinese region codes name different layout sets, zhuyin, cangjie and
                // pinin, and of the three only zh_CN also has a TransliterationMethod entry.
                case "zh_TW":
                    keyboardLanguageLayout.languageCode = "zh_TW";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=zhuyin";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "zh_HK":
                    keyboardLanguageLayout.languageCode = "zh_HK";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=cangjie";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "zh_CN":
                    keyboardLanguageLayout.languageCode = "zh_CN";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=pinin";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=zh-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "vi_VN":
                    keyboardLanguageLayout.languageCode = "vi_VN";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "uz_UZ":
                    keyboardLanguageLayout.languageCode = "uz_UZ";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=uzbek";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // ur_PK uses a fixed urdu_pk set whatever the flags, and it returns the region
                // code itself rather than expanding a bare one.
                case "ur_PK":
                    keyboardLanguageLayout.languageCode = "ur_PK";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_pk,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "uk_UA":
                    keyboardLanguageLayout.languageCode = "uk_UA";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=ukrainian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "th_TH":
                    keyboardLanguageLayout.languageCode = "th_TH";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=thai";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "tr_TR":
                    keyboardLanguageLayout.languageCode = "tr_TR";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // ta_LK honours only varnamala, so in indic mode it gets the plain tamil set,
                // whereas bare "ta" has a tamil_indic set. Apart from that and languageCode, its
                // fields match "ta".
                case "ta_LK":
                    keyboardLanguageLayout.languageCode = "ta_LK";
                    if (isVarnmalaMode) {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                    } else {
                        keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                    }
                    keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                    keyboardLanguageLayout.languageIdentifier = "அ";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    if (CurrentKeyboardTheme.getInstance().getTheme() != null && CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                    } else {
                        keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                    }
                    return keyboardLanguageLayout;
                case "pt_PT":
                    keyboardLanguageLayout.languageCode = "pt_PT";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "pt_BR":
                    keyboardLanguageLayout.languageCode = "pt_BR";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                case "pl_PL":
                    keyboardLanguageLayout.languageCode = "pl_PL";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "nl_NL":
                    keyboardLanguageLayout.languageCode = "nl_NL";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                // ne_NP ignores both flags and uses one comma-separated list as both its layout
                // and transliteration type. That list has "hindi" as a plain entry where
                // AsciiCapable appears elsewhere, and contains no KeyboardLayoutSet=name entry.
                case "ne_NP":
                    keyboardLanguageLayout.languageCode = "ne_NP";
                    keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "क";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.HINDI;
                    return keyboardLanguageLayout;
                case "nb_NO":
                    keyboardLanguageLayout.languageCode = "nb_NO";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=norwegian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "mk_MK":
                    keyboardLanguageLayout.languageCode = "mk_MK";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=macedonian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "ko_KR":
                    keyboardLanguageLayout.languageCode = "ko_KR";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=korean_qwerty";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "kk_KZ":
                    keyboardLanguageLayout.languageCode = "kk_KZ";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kazakh";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.OTHERS;
                    return keyboardLanguageLayout;
                case "in_ID":
                    keyboardLanguageLayout.languageCode = "in_ID";
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                    keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                    keyboardLanguageLayout.languageIdentifier = "A";
                    keyboardLanguageLayout.languageVocabType = BobbleConstants.KeyboardLayoutLanguageType.ENGLISH;
                    return keyboardLanguageLayout;
                // Fields this method gives no default, such as languageCode and layoutType, keep
                // whatever initial values KeyboardLanguageLayout has, and setKeyboardLanguage
                // stores those values as they are.
                default:
                    // unknown codes keep only the defaults set above
                    return keyboardLanguageLayout;

            }
        }
    }

    /**
     * Returns the current layout's transliteration mapping URI unchanged; no blank check or
     * file-existence check is done here.
     */
    public String getLanguageTransliterationFilePath() {
        return ActiveLanguages.getInstance().getCurrentLayout().getTransliterationMappingUri();
    }

    /**
     * Same as the method above, but for the transliteration model URI. Each call reads
     * getCurrentLayout() afresh, so two calls can reflect a layout switch made between them.
     */
    public String getLanguageTransliterationModelFilePath() {
        return ActiveLanguages.getInstance().getCurrentLayout().getTransliterationModelURI();
    }

    /**
     * Resets the stored keyboard language to English when the current layout's dictionary file is
     * missing. It returns without writing when the stored locale is already "en_US", when the
     * layout names no dictionary URI, or when the file is present. Only a non-English locale whose
     * dictionary is named but absent reaches the writes.
     */
    public void loadFallbackLanguageIfDictNotAvailable(SharedPreferences prefs) {
        final String defaultValue = "en_US";
        // A missing preference reads as "en_US" and so counts as already English; with nothing
        // stored, the method returns at the first check.
        String locale = prefs.getString("pref_key_locale_value", defaultValue);
        // equals is case-sensitive, so a stored "en_us" does not match here and goes on to the
        // dictionary check.
        if (locale.equals(defaultValue)) {
            return;
        }
        // The dictionary URI comes from the current layout in ActiveLanguages, not from the locale
        // read above, so the file checked belongs to that layout whichever locale is stored.
        String dictUri = ActiveLanguages.getInstance().getCurrentLayout().getDictionaryUri();
        // A blank URI means there is nothing to check rather than a missing file, so layouts that
        // name no dictionary keep their locale.
        if (ValueUtils.isBlank(dictUri)) {
            return;
        }
        // FileUtil decides presence using the application context. A present file ends the method,
        // leaving all three preferences as they were.
        if (FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), dictUri)) {
            return;
        }
        // These are the three keys setKeyboardLanguage writes. The values here are the flag list
        // as extra value and "qwerty" as layout value, whereas setKeyboardLanguage for an en_US
        // non-transliteration model would store KeyboardLayoutSet=common_qwerty as the extra
        // value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_key_locale_value", "en_US");
        editor.putString("pref_key_extra_value", "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        editor.putString("pref_key_layout_value", "qwerty");
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background. Readers in the same process see the English values immediately, but no
        // success or failure result is reported.
        editor.apply();
    }

    /**
     * Stores a layout model's language as the three keyboard preferences. getLanguageLayout maps
     * the model's code and mode flags, and the locale and layout values are copied from its
     * result. For example, code "hi" in indic mode gives hi_IN with extra value
     * KeyboardLayoutSet=hindi_indic,EmojiCapable, or
     * KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration for a transliteration-type
     * model, and "qwerty" as the layout value in both cases.
     */
    public void setKeyboardLanguage(LayoutsModel model) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        // Preferences here come from AiPrefs, while loadFallbackLanguageIfDictNotAvailable writes
        // to whatever SharedPreferences its caller passes. The two methods act on the same stored
        // values only when both are given the same preferences file.
        SharedPreferences prefs = AiPrefs.getPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // The theme is read during this call, but only the three string fields of the result are
        // saved here. The transliteration image id and the vocabulary type are computed and then
        // dropped.
        KeyboardLanguageLayout keyboardLanguageLayout = getLanguageLayout(model.getLanguageCode(), model.isVarnmalaMode(), model.isIndicMode());
        editor.putString("pref_key_locale_value", keyboardLanguageLayout.languageCode);
        // getType() must be non-null, because equalsIgnoreCase is called on it. Any other type,
        // including an empty string or "Transliteration " with a trailing space, selects the plain
        // layout type.
        if (model.getType().equalsIgnoreCase("transliteration")) {
            editor.putString("pref_key_extra_value", keyboardLanguageLayout.transliterationLayoutType);
        } else {
            editor.putString("pref_key_extra_value", keyboardLanguageLayout.layoutType);
        }
        editor.putString("pref_key_layout_value", keyboardLanguageLayout.layoutValue);
        // All three keys go into one editor and one apply, so they become visible together rather
        // than one at a time.
        editor.apply();
    }
}
