package content;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.NgramProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Detects content intents in typed words with the layout's content intent detection dictionary:
 * the words that follow a word in that dictionary are the intents it signals. Detected intents are
 * kept per keyboard (layout) until getIntentRecords hands them out for logging.
 */
public class ContentIntentProcessor {
    private ReadOnlyBinaryDictionary dictionary;
    private ContentIntentKeyboardInfo keyboardInfo;
    private final Map<ContentIntentKeyboardInfo, ContentIntentRecord> records = new LinkedHashMap<>();

    /** Drops the loaded dictionary; recorded intents are kept until they are handed out. */
    public synchronized void initialize() {
        closeDictionary();
    }

    public synchronized void loadDictionary(String path, ContentIntentKeyboardInfo info) {
        closeDictionary();
        File file = new File(path);
        if (!file.exists()) return;
        dictionary = new ReadOnlyBinaryDictionary(path, 0, file.length(), true, null, "content_intent");
        keyboardInfo = info;
    }

    /** Looks the committed word up and records the intents it maps to. */
    public synchronized void processDictionary(String word) {
        if (dictionary == null || word == null || word.trim().isEmpty()) return;
        String key = word.trim().toLowerCase(Locale.ROOT);
        for (NgramProperty ngram : dictionary.getWordProperty(key, false).mNgrams) {
            ContentIntentRecord record = records.get(keyboardInfo);
            if (record == null) {
                record = new ContentIntentRecord(keyboardInfo);
                records.put(keyboardInfo, record);
            }
            record.intents.add(ngram.mTargetWord.mWord);
        }
    }

    /** The records gathered since the last call; they are cleared once handed out. */
    public synchronized List<ContentIntentRecord> getIntentRecords() {
        List<ContentIntentRecord> list = new ArrayList<>(records.values());
        records.clear();
        return list;
    }

    public synchronized void destroy() {
        closeDictionary();
        records.clear();
    }

    private void closeDictionary() {
        if (dictionary != null) dictionary.close();
        dictionary = null;
        keyboardInfo = null;
    }

    public static class ContentIntentRecord {
        private final ContentIntentKeyboardInfo keyboardInfo;
        private final Set<String> intents = new LinkedHashSet<>();

        ContentIntentRecord(ContentIntentKeyboardInfo keyboardInfo) {
            this.keyboardInfo = keyboardInfo;
        }

        public ContentIntentKeyboardInfo getKeyboardInfo() {
            return keyboardInfo;
        }

        public Set<String> getIntents() {
            return intents;
        }
    }

    public static class ContentIntentKeyboardInfo {
        private final String languageCode;
        private final String languageVersion;
        private final long layoutId;
        private final long languageId;

        public ContentIntentKeyboardInfo(String languageCode, String languageVersion, long layoutId, long languageId) {
            this.languageCode = languageCode;
            this.languageVersion = languageVersion;
            this.layoutId = layoutId;
            this.languageId = languageId;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getLanguageVersion() {
            return languageVersion;
        }

        public long getLayoutId() {
            return layoutId;
        }

        public long getLanguageId() {
            return languageId;
        }
    }
}
