package com.lorlemex.keyboard.acid;

/**
 * Holds the text of the field being typed in, so that the keyboard's parts read one copy of it.
 * Each change is passed on to the registered listener and to {@link AcdManager}.
 */
public class AcidTextHolder {
    private static final AcidTextHolder instance = new AcidTextHolder();

    private String text = "";
    private boolean isSuggestionPicked;
    private int composingSpanStart = -1;
    private int composingSpanEnd = -1;
    private AcidListener listener;

    private AcidTextHolder() {
    }

    public static AcidTextHolder getInstance() {
        return instance;
    }

    public void registerAcidTextListener(AcidListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public void setText(String newText) {
        text = newText == null ? "" : newText;
        if (listener != null) {
            listener.onTextUpdate(text);
        }
        AcdManager.onText(text);
    }

    /** A space typed after a word (already in the text, which InputLogic sets after each key): the word is committed. */
    public void addSpaceText() {
        String[] words = text.trim().split("\\s+");
        String word = words[words.length - 1];
        if (listener != null && !word.isEmpty()) {
            listener.onCommitText(word);
        }
    }

    public void reset() {
        text = "";
        isSuggestionPicked = false;
        composingSpanStart = -1;
        composingSpanEnd = -1;
    }

    public boolean getIsSuggestionPicked() {
        return isSuggestionPicked;
    }

    public void setIsSuggestionPicked(boolean picked) {
        isSuggestionPicked = picked;
    }

    public int getComposingSpanStart() {
        return composingSpanStart;
    }

    public void setComposingSpanStart(int start) {
        composingSpanStart = start;
    }

    public int getComposingSpanEnd() {
        return composingSpanEnd;
    }

    public void setComposingSpanEnd(int end) {
        composingSpanEnd = end;
    }

    void removeListener() {
        listener = null;
    }
}
