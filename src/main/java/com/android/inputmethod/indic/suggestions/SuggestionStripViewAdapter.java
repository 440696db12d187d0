/*
 * Shows a SuggestedWords list as a RecyclerView strip with one text item per suggestion. Theme
 * colors are read into fields when the adapter is built and again on each updateSuggestionList,
 * before the list is swapped and every item is rebound. Binding picks a color and weight for each
 * position and sets a click handler that passes the word's info and position to the strip
 * listener. Nanosecond timings of the create, bind and attach callbacks add up in one counter,
 * which addAndResetListRenderTime reports and clears.
 */
package com.android.inputmethod.indic.suggestions;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.g.SuggestionClickTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.u.DisplaySettings;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.DebugLog;

public class SuggestionStripViewAdapter extends RecyclerView.Adapter<SuggestionStripViewAdapter.ViewHolderOne> {

    /**
     * Index 0 is treated as the composing word and is always drawn bold.
     */
    private static final int COMPOSING_WORD_POSITION = 0;

    /**
     * Colors parsed from the current theme; they remain 0, a fully transparent color, if no theme
     * exists when setTextColor first runs.
     */
    private int mColorValidTypedWord;
    private int mColorTypedWord;
    private int mColorAutoCorrect;
    private int mColorSuggested;

    private Context context;


    private SuggestedWords suggestedWords;
    private SuggestionStripView.Listener listener;
    /**
     * Nanoseconds spent in the timed adapter callbacks since the last report; zero means there is
     * nothing to report.
     */
    private long suggestionRenderTimePerKey = 0;

    SuggestionStripViewAdapter(Context context, SuggestedWords suggestedWords, SuggestionStripView.Listener listener) {
        this.context = context;
        this.suggestedWords = suggestedWords;
        this.listener = listener;
        setTextColor();
    }

    /**
     * Called on every update so a theme change shows on the next rebind; a null theme leaves the
     * previous colors in place.
     */
    private void setTextColor() {
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (theme != null) {
            mColorValidTypedWord = Color.parseColor(theme.getSuggestionsColorValidTypedWord());
            mColorTypedWord = Color.parseColor(theme.getSuggestionsColorTypedWord());
            mColorAutoCorrect = Color.parseColor(theme.getSuggestionsColorAutoCorrect());
            mColorSuggested = Color.parseColor(theme.getSuggestionsColorSuggested());
        }
    }

    /**
     * Reports only a nonzero total, then clears it so the next measurement starts from zero.
     */
    public void addAndResetListRenderTime() {
        if (suggestionRenderTimePerKey != 0) {
            BobbleEvent.getInstance().logSuggestionRenderTimePerKey(suggestionRenderTimePerKey);
            DebugLog.logDebug("Suggestion Time", "onCreateViewHolder: " + suggestionRenderTimePerKey);
            suggestionRenderTimePerKey = 0;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list size directly, so getLabel and getInfo are only asked for
        // positions below it.
        return suggestedWords.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        long startTime = System.nanoTime();
        super.onAttachedToRecyclerView(recyclerView);
        DebugLog.logDebug("Suggestion Time", "onCreateViewHolder: updated onAttachedToRecyclerView");
        long endTime = System.nanoTime();
        suggestionRenderTimePerKey = suggestionRenderTimePerKey + (endTime - startTime);
    }

    @Override
    public void onBindViewHolder(ViewHolderOne holder, int position) {
        long startTime = System.nanoTime();
        holder.bindViewHolder(position);
        DebugLog.logDebug("Suggestion Time", "onCreateViewHolder: updated onBindViewHolder");
        long endTime = System.nanoTime();
        suggestionRenderTimePerKey = suggestionRenderTimePerKey + (endTime - startTime);
    }

    @Override
    public ViewHolderOne onCreateViewHolder(ViewGroup parent, int viewType) {
        // The finally block adds the elapsed time even when inflation throws.
        long startTime = System.nanoTime();
        try {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View dojoAbstractView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_strip, parent, false);
            return new ViewHolderOne(dojoAbstractView);
        } finally {
            DebugLog.logDebug("Suggestion Time", "onCreateViewHolder: onCreateViewHolder");
            long endTime = System.nanoTime();
            suggestionRenderTimePerKey = suggestionRenderTimePerKey + (endTime - startTime);
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolderOne holder) {
        long startTime = System.nanoTime();
        super.onViewAttachedToWindow(holder);
        DebugLog.logDebug("Suggestion Time", "onCreateViewHolder: updated onViewAttachedToWindow");
        long endTime = System.nanoTime();
        suggestionRenderTimePerKey = suggestionRenderTimePerKey + (endTime - startTime);
    }

    class ViewHolderOne extends RecyclerView.ViewHolder {
        private TextView wordSuggestion;

        ViewHolderOne(View itemView) {
            super(itemView);
            wordSuggestion =  itemView.findViewById(R.id.wordSuggestion);
        }

        /**
         * With a ratio of 1.0 the alpha is unchanged. For example, 0x80FFFFFF has alpha 128, and
         * 128 × 1.0 is shifted back into the top byte, so the result is still 0x80FFFFFF.
         */
        private int applyAlpha(int color) {
            int alpha = Color.alpha(color);
            final float ratio = 1.0f;
            alpha *= ratio;
            color = (color & 0xFFFFFF) | (alpha << 24);
            return color;
        }

        private void bindViewHolder(int position) {
            // The weight is reset first because a recycled holder may still be bold from a
            // previous position.
            wordSuggestion.setTypeface(null, Typeface.NORMAL);
            wordSuggestion.setTextColor(getSuggestionTextColor(suggestedWords, position));
            if (position == COMPOSING_WORD_POSITION) {
                wordSuggestion.setTypeface(null, Typeface.BOLD);
                wordSuggestion.setText(suggestedWords.getLabel(position));
            } else if (position == 1 && suggestedWords.mWillAutoCorrect) {
                wordSuggestion.setTypeface(null, Typeface.BOLD);
                wordSuggestion.setText(suggestedWords.getLabel(position));
            } else {
                wordSuggestion.setText(suggestedWords.getLabel(position));
            }


            // sp scales with the user's font-size setting, while dp keeps 17 independent of it.
            if (DisplaySettings.getInstance().isLargeText()) {
                wordSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                wordSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }


            // The handler reads getAdapterPosition at click time instead of the bound position, so
            // it uses the holder's current place; NO_POSITION (-1) fails the range check and is
            // ignored.
            wordSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    if (position >= 0 && position < suggestedWords.size()) {
                        // A missing info makes the click do nothing.
                        if (suggestedWords.getInfo(position) == null) {
                            return;
                        }
                        // Only entries whose kind equals 8 go to the click tracker before the
                        // listener is called.
                        if (suggestedWords.getInfo(position).getKind() == 8) {
                            SuggestionClickTracker.track(position);
                        }
                        listener.pickSuggestionManually(suggestedWords.getInfo(position), position);
                    }
                }
            });
        }

        /**
         * The checks run in priority order. Auto-correct at position 1 wins first, then a valid
         * typed word, then any typed word, and everything else gets the suggested color. For
         * example, a typed word at position 1 with mWillAutoCorrect set gets mColorAutoCorrect. In
         * obsolete lists, colors for non-typed entries pass through applyAlpha.
         */
        private int getSuggestionTextColor(final SuggestedWords suggestions, final int position) {
            final SuggestedWords.SuggestedWordInfo info = suggestions.getInfo(position);
            // kind 0 is the word as typed
            final boolean isTypedWordInfo = info.isKindOf(0);
            final int color;
            if (position == 1 && suggestions.mWillAutoCorrect) {
                color = mColorAutoCorrect;
            } else if (isTypedWordInfo && suggestions.mTypedWordValid) {
                color = mColorValidTypedWord;
            } else if (isTypedWordInfo) {
                color = mColorTypedWord;
            } else {
                color = mColorSuggested;
            }
            if (suggestions.mIsObsoleteSuggestions && !isTypedWordInfo) {
                return applyAlpha(color);
            } else {
                return color;
            }
        }

    }


    /**
     * Colors are reloaded before the list is swapped so every item rebound by notifyDataSetChanged
     * uses the current theme.
     */
    void updateSuggestionList(SuggestedWords suggestedWords) {
        setTextColor();
        this.suggestedWords = suggestedWords;
        notifyDataSetChanged();
    }
}
