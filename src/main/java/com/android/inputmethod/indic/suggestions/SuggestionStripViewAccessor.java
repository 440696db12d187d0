package com.android.inputmethod.indic.suggestions;

import com.android.inputmethod.indic.SuggestedWords;

/** How input logic updates the suggestion strip. */
public interface SuggestionStripViewAccessor {
    void setNeutralSuggestionStrip();

    void showSuggestionStrip(SuggestedWords suggestedWords);
}
