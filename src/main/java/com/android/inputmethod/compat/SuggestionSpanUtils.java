package com.android.inputmethod.compat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;

import com.android.inputmethod.indic.SuggestedWords;

import java.util.ArrayList;

/**
 * Marks committed words for the editor: the other suggestions go with a picked word (the editor
 * can offer them later), and an auto-correction gets the editor's auto-correction underline.
 */
public final class SuggestionSpanUtils {
    private static final int MAX_SUGGESTIONS = SuggestionSpan.SUGGESTIONS_MAX_SIZE;

    private SuggestionSpanUtils() {
    }

    public static CharSequence getTextWithAutoCorrectionIndicatorUnderline(final Context context,
            final String text) {
        if (TextUtils.isEmpty(text)) return text;
        final Spannable spannable = new SpannableString(text);
        spannable.setSpan(new SuggestionSpan(context, null, new String[0],
                        SuggestionSpan.FLAG_AUTO_CORRECTION, null), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
        return spannable;
    }

    public static CharSequence getTextWithSuggestionSpan(final Context context,
            final CharSequence pickedWord, final SuggestedWords suggestedWords) {
        if (TextUtils.isEmpty(pickedWord) || suggestedWords == null || suggestedWords.isEmpty()
                || suggestedWords.isPunctuationSuggestions()) {
            return pickedWord;
        }
        final ArrayList<String> suggestions = new ArrayList<>();
        for (int i = 0; i < suggestedWords.size() && suggestions.size() < MAX_SUGGESTIONS; i++) {
            final String word = suggestedWords.getWord(i);
            if (word != null && !TextUtils.equals(pickedWord, word) && !suggestions.contains(word)) {
                suggestions.add(word);
            }
        }
        if (suggestions.isEmpty()) return pickedWord;
        final Spannable spannable = new SpannableString(pickedWord);
        spannable.setSpan(new SuggestionSpan(context, null, suggestions.toArray(new String[0]), 0, null),
                0, pickedWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
