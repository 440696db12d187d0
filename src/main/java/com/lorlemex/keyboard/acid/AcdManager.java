package com.lorlemex.keyboard.acid;

import android.content.Context;

/**
 * Watches the field's text while a keyboard is attached and tells it each time a sentence ends
 * (the text before the cursor ends with '.', '!' or '?', optionally followed by spaces).
 */
public class AcdManager {
    private static AcdManager instance;

    private AcdActionListener listener;
    private boolean sentenceEnded;

    private AcdManager() {
    }

    public static synchronized AcdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AcdManager();
        }
        return instance;
    }

    public void attach(AcdActionListener listener) {
        this.listener = listener;
        sentenceEnded = endsSentence(AcidTextHolder.getInstance().getText());
    }

    public void detach() {
        listener = null;
    }

    static void onText(String text) {
        AcdManager manager = instance;
        if (manager == null || manager.listener == null) return;
        boolean ended = endsSentence(text);
        if (ended && !manager.sentenceEnded) {
            manager.listener.onSentenceComplete(text);
        }
        manager.sentenceEnded = ended;
    }

    static boolean endsSentence(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return false;
        char last = trimmed.charAt(trimmed.length() - 1);
        return last == '.' || last == '!' || last == '?';
    }
}
