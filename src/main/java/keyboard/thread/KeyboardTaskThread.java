package keyboard.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.helpers.PersonalisedDictSaver;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import emoji.prefs.EmojiBarHelper;

/**
 * Background thread of the keyboard service: each request is queued on the thread's looper and runs
 * the service's task there, in order. Requests made before the looper is ready run once it is.
 */
public class KeyboardTaskThread extends HandlerThread {
    private final BobbleKeyboard keyboard;
    private final Handler handler;
    /** Words of finished sentences not yet written to the personalised word list. */
    private final List<String> pendingWords = new ArrayList<>();

    public KeyboardTaskThread(BobbleKeyboard keyboard, String name) {
        super(name);
        this.keyboard = keyboard;
        start();
        this.handler = new Handler(getLooper());
    }

    private interface Task {
        void run() throws Exception;
    }

    private void run(Task task) {
        handler.post(() -> {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void executeLanguageChange(Bundle bundle) {
        run(() -> keyboard.executeTaskOnLanguageChange(bundle.getString("previousLanguageCode"),
                bundle.getString("currentLanguageCode")));
    }

    public void loadContentDict() {
        run(keyboard::loadContentActivityDict);
    }

    public void processContentDict(String word) {
        run(() -> keyboard.processContentActivityDict(word));
    }

    public void flushContentActivity() {
        run(keyboard::flushContentActivity);
    }

    public void requestDestroyContentDict() {
        run(keyboard::destroyContentActivityDict);
    }

    public void clearRecentEmoji() {
        run(keyboard::clearRecentSuggestedEmoji);
    }

    /** The word-emoji pairs learnt while the view was open are saved. */
    public void onInputViewFinished() {
        run(EmojiPersonalizationUtils::syncWordEmoji);
    }

    /** The sentence is learnt by the user history dictionary; its words wait for flushPending. */
    public void processSentence(String sentence) {
        run(() -> {
            keyboard.personaliseWords(sentence);
            for (String word : sentence.trim().split("\\s+")) {
                if (!word.isEmpty()) pendingWords.add(word);
            }
        });
    }

    /** Appends the pending words to the language's personalised word list and queues it for sync. */
    public void flushPending() {
        run(() -> {
            if (pendingWords.isEmpty()) return;
            String languageCode = keyboard.getCurrentLanguageCode();
            File file = StorageUtils.getUserWordListFile(languageCode, keyboard);
            try (FileWriter writer = new FileWriter(file, true)) {
                for (String word : pendingWords) writer.write(word + "\n");
            }
            pendingWords.clear();
            PersonalisedDictSaver.getInstance().saveDictionary(file.getAbsolutePath(), languageCode);
        });
    }

    /** Loads the language's personalised word list into the user dictionary, capped at its max frequency. */
    public void populateUserDict(Bundle bundle) {
        run(() -> {
            String languageCode = bundle.getString("currentLanguageCode");
            File file = StorageUtils.getUserWordListFile(languageCode, keyboard);
            if (!file.exists()) return;
            DictionaryFacilitator facilitator = keyboard.getDictionaryFacilitator();
            int maxFrequency = LanguagePrefs.getInstance().getUnigramPersonalisedDictMaxFreq(languageCode);
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String word;
                while ((word = reader.readLine()) != null) {
                    if (!word.isEmpty()) facilitator.addWordToNativeDict(word, maxFrequency);
                }
            }
        });
    }

    /** Sentence statistics: the sentence_complete event with the code point of its last emoji (0 if none). */
    public void updateSentenceStats(String sentence) {
        run(() -> {
            int emojiId = 0;
            for (int i = 0; i < sentence.length(); ) {
                int codePoint = sentence.codePointAt(i);
                if (Character.getType(codePoint) == Character.OTHER_SYMBOL) emojiId = codePoint;
                i += Character.charCount(codePoint);
            }
            TypingEventUtils.logSentenceComplete(emojiId);
        });
    }

    /** The finished sentence personalises the emoji suggestions when that is on. */
    public void handleSentenceComplete(String sentence) {
        run(() -> {
            if (EmojiBarHelper.isEmojiPersonalizationEnabled()) {
                EmojiPersonalizationUtils.personaliseEmojiSuggestion(sentence).blockingAwait();
            }
        });
    }
}
