/*
 * Builds a horizontal keyboard suggestion strip with a fixed number of equal-weight word slots
 * separated by dividers, fills the slots from a SuggestedWords list, and sizes each word to fit
 * its slot. The constructor reads theme colors and font limits, then init creates the slots and
 * calls setupSuggestionStrip; onLayout and updateSuggestionList run that setup again when the
 * width or the word list changes. setupSuggestionStrip asks getSuggestionTypeList for a fit state
 * per slot, which comes from getSuggestionState and getEllipsizedText, and retries with a larger
 * skip when too many words overflow. It then applies font size, scale, color and bold for each
 * state. Clicks go to the listener and, like shown slots, to typing analytics counters.
 */
package com.android.inputmethod.indic.suggestions;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.SuggestionStripPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.DebugLog;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.KeyboardHandler;

import app.language.ActiveLanguages;

import java.util.ArrayList;
import java.util.List;

public class SuggestionStripLayout extends LinearLayout {

    private final Context mContext;
    private SuggestedWords mSuggestedWords;
    private final SuggestionStripView.Listener mListener;
    /**
     * Shared by every instance and overwritten by init from the preferences; it sets how many
     * slots and dividers are built and also scales the single-slot margin in
     * getSuggestionTypeList.
     */
    public static int DEFAULT_SUGGESTION_COUNT = 3;
    /**
     * Theme colors, refreshed by setTextColor; they keep their previous values (0 before the first
     * set) when no theme is current.
     */
    private int mColorValidTypedWord, mColorTypedWord, mColorAutoCorrect, mColorSuggested;
    /**
     * Font limits in sp from the preferences; the fit search tries the max first and then the min.
     */
    private final long mMaxFontSize;
    private final long mMinFontSize;
    /**
     * Scratch paint used only by getSuggestionState to measure a word at each trial font setting.
     */
    private final Paint mPaint;
    /**
     * Used as dp through dpToPxRounded for padding and margins, while getEllipsizedText subtracts
     * it directly from a pixel width.
     */
    private static final float SUGGESTION_DEFAULT_PADDING = 8f;
    private LinearLayout mSuggestionStripParent;
    /**
     * Never attached to the strip; only its default paint is used to measure and ellipsize text.
     */
    private TextView mSuggestionTextView;
    /**
     * Highest slot index already counted as shown for the current word list; reset to -1 by
     * updateSuggestionList.
     */
    int mMaxPositionViewed = -1;
    /**
     * 8 dp converted to pixels in init; it stays 0 until then.
     */
    private int mDefaultPaddingInPixel = 0;

    /**
     * Fit states as returned by getSuggestionState: 0 is smart compose, 1 to 3 fit without
     * cutting, and 4 and above take the ellipsizing path in updateSuggestionType.
     */
    private static final int CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE = 0;
    private static final int CASE_ELLIPSIZED_TEXT_NONE_DEFAULT_FONT = 1;
    private static final int CASE_ELLIPSIZED_TEXT_NONE_WITH_FONT_CHANGE = 2;
    private static final int CASE_ELLIPSIZED_TEXT_NONE_WITH_SPACING = 3;
    private static final int CASE_ELLIPSIZED_TEXT_ADDED = 4;
    /**
     * Written by getSuggestionTextColor and read right after each call, so that call must come
     * before any read for the same slot.
     */
    private boolean mIsSuggestionbold = false;

    /**
     * Reused across calls and returned directly by getSuggestionTypeList, so each call clears the
     * list the previous caller received.
     */
    private final List<SuggestionType> mSuggestionTypeList = new ArrayList<>();

    /**
     * Index-aligned slot views and dividers; divider j sits after word j, and the last divider is
     * created but never attached.
     */
    private final ArrayList<TextView> mWordViews = new ArrayList<>();
    private final ArrayList<View> mDividerViews = new ArrayList<>();

    /**
     * Colors and font limits are read before init because init ends in setupSuggestionStrip, which
     * uses them; the width is still 0 at that point, so every slot gets state 1 until onLayout
     * runs the setup again.
     */
    SuggestionStripLayout(Context context, SuggestedWords suggestedWords, SuggestionStripView.Listener listener) {

        super(context);

        this.mContext = context;
        this.mSuggestedWords = suggestedWords;
        this.mListener = listener;

        this.mPaint = new Paint();
        setTextColor();
        this.mMaxFontSize = SuggestionStripPrefs.getInstance().getMaxFontSize();
        this.mMinFontSize = SuggestionStripPrefs.getInstance().getMinFontSize();

        init();

    }


    /**
     * Cuts the middle of the word until word plus padding fits containerWidth, lowering the target
     * width by 8 pixels on each pass and ellipsizing the previous result again. Example: a
     * container of 100 tries targets of 92, then 84, and so on. It stops once the target falls
     * below 16, so the result can still be too wide, and a word that already fits comes back
     * unchanged.
     */
    private String getEllipsizedText(int containerWidth, String word, TextPaint textPaint) {


        int testWidth = containerWidth;

        while (CommonUtils.measureTextWidth(word, textPaint) + mDefaultPaddingInPixel > containerWidth) {
            testWidth = (int) (testWidth - SUGGESTION_DEFAULT_PADDING);
            if (testWidth < 16) break;
            word = TextUtils.ellipsize(word, textPaint, testWidth, TextUtils.TruncateAt.MIDDLE).toString();
        }
        return word;
    }

    // Tries progressively smaller font settings until the word fits; returns the step that fit
    // (6 when none did), or 0 for a smart compose suggestion.
    private int getSuggestionState(String word, int containerWidth, int index) {
        int fontSize;
        int state = 0;

        // Step 1 uses the max font at normal scale and step 2 uses the min font. Steps 3 to 5 use
        // the min font at 0.7 horizontal scale. Only the first slot is shown bold, when
        // getSuggestionTextColor sets mIsSuggestionbold for it just below.
        getSuggestionTextColor(mSuggestedWords, index);
        // Steps 3 to 5 measure with the same settings, so a word that misses at step 3 also misses
        // at 4 and 5, and the loop exits with state 6.
        while (++state <= 5) {
            fontSize = (int) (state > 1 ? mMinFontSize : mMaxFontSize);
            // Bold only for slot 0, which matches the bold typeface that setupSuggestionStrip
            // applies to the first view alone.
            mPaint.setTypeface(index == 0 && mIsSuggestionbold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mPaint.setTextScaleX(state > 2 ? 0.7f : 1f);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, mContext.getResources().getDisplayMetrics()));
            if (containerWidth >= CommonUtils.measureTextWidth(word, mPaint) + mDefaultPaddingInPixel) {
                break;
            }
        }

        // The smart compose check comes after the loop, so the paint still ends up configured, but
        // the state that was found is discarded.
        if (isSmartCompose(index)) {
            return CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE;
        } else {
            return state;
        }

    }

    /**
     * Kind 11 marks a smart compose entry; the bounds check keeps getInfo from being asked for an
     * index the list lacks.
     */
    private boolean isSmartCompose(int index) {
        return (mSuggestedWords != null && mSuggestedWords.size() > 0) && index < mSuggestedWords.size() && mSuggestedWords.getInfo(index).getKind() == 11;
    }


    /**
     * Picks the slot color and, as a side effect, sets mIsSuggestionbold. The auto-correction slot
     * wins when auto-correct is on. Otherwise a kind 0 entry, or one equal to the typed word
     * ignoring case, gets the valid or plain typed-word color depending on mTypedWordValid.
     * Anything else gets normal weight in the suggested color.
     */
    private int getSuggestionTextColor(SuggestedWords suggestedWords, int index) {
        int color;
        boolean isEmojiSuggestionFotTypedWord = false;

        // Any failure while reading the entry leaves the typed-word flag false, so the slot falls
        // to the auto-correct or suggested branch.
        try {
            isEmojiSuggestionFotTypedWord = suggestedWords.getInfo(index).isKindOf(0)
                    || suggestedWords.getInfo(index).mWord.equalsIgnoreCase(mSuggestedWords.mTypedWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (index == SuggestedWords.INDEX_OF_AUTO_CORRECTION && suggestedWords.mWillAutoCorrect) {
            color = mColorAutoCorrect;
            mIsSuggestionbold = true;
        } else if (isEmojiSuggestionFotTypedWord && suggestedWords.mTypedWordValid) {
            color = mColorValidTypedWord;
            mIsSuggestionbold = true;
        } else if (isEmojiSuggestionFotTypedWord) {
            color = mColorTypedWord;
            mIsSuggestionbold = true;
        } else {
            mIsSuggestionbold = false;
            color = mColorSuggested;
        }

        return color;
    }

    /**
     * Returns one entry per slot to show. It returns null when a second slot needs a fallback
     * state and more slots remain than skipFirst; the caller then retries with skipFirst one
     * higher.
     */
    private List<SuggestionType> getSuggestionTypeList(int skipFirst, int totalSuggestions) {
        int reTrySuggestion;
        // A positive skip shrinks the slot count only while the count stays above the skip; e.g.
        // with 3 slots, skip 1 gives 2, skip 2 gives 1, and skip 3 leaves 3.
        if (skipFirst > 0 && totalSuggestions > 1) {
            if (totalSuggestions > skipFirst) {
                totalSuggestions = totalSuggestions - skipFirst;
            }
        }
        int containerWidth = getWidth() - mDefaultPaddingInPixel;
        // Slot width after margins; a single slot keeps 8 dp times the slot count as its margin.
        // Example, with 8 dp as 21 px, a width of 1080 and 3 slots: (1080 - 21) / 3 = 353, minus
        // 21 gives 332.
        int widthFromDivision = totalSuggestions > 0 ? containerWidth / totalSuggestions - DimensionUtils.dpToPxRounded((totalSuggestions == 1 ? SUGGESTION_DEFAULT_PADDING * DEFAULT_SUGGESTION_COUNT : SUGGESTION_DEFAULT_PADDING), mContext) : 0;

        mSuggestionTypeList.clear();
        int wrapCount = 0;
        int totalSuggestionCountToDisplay = totalSuggestions;
        // Never more slots than words.
        if (totalSuggestionCountToDisplay > mSuggestedWords.size()) {
            totalSuggestionCountToDisplay = mSuggestedWords.size();
        }
        for (int i = 0; i < totalSuggestionCountToDisplay; i++) {
            String suggestion = mSuggestedWords.getLabel(i);
            if (i == 0) {

                // A width of zero or less, as before the first layout, skips measuring and uses
                // state 1.
                if (widthFromDivision > 0) {
                    reTrySuggestion = getSuggestionState(suggestion, widthFromDivision, i);
                } else {
                    reTrySuggestion = 1;
                }

                // A smart compose entry in slot 0 may take the room of the next one or two slots.
                // It gives up two slots when it overflows its slot by more than the padding times
                // the slot count, and one slot when it overflows only once two paddings are added.
                if (reTrySuggestion == CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE) {

                    int suggestionWidth = CommonUtils.measureTextWidth(suggestion, mSuggestionTextView.getPaint()) + mDefaultPaddingInPixel;

                    if (suggestionWidth + (mDefaultPaddingInPixel * 2) > widthFromDivision && suggestionWidth - widthFromDivision > (mDefaultPaddingInPixel * DEFAULT_SUGGESTION_COUNT)) {
                        // The count is also the loop bound, so lowering it ends the loop sooner.
                        totalSuggestionCountToDisplay = totalSuggestionCountToDisplay - 2;
                    } else if (suggestionWidth + (mDefaultPaddingInPixel * 2) > widthFromDivision) {
                        totalSuggestionCountToDisplay = totalSuggestionCountToDisplay - 1;
                    }

                    wrapCount++;

                } else if (reTrySuggestion < CASE_ELLIPSIZED_TEXT_ADDED) {

                } else if (reTrySuggestion == CASE_ELLIPSIZED_TEXT_ADDED) {
                    // State 4 shortens the text here against the slot width, using the
                    // unconfigured measuring paint.
                    suggestion = getEllipsizedText(widthFromDivision, suggestion, mSuggestionTextView.getPaint());
                } else {
                    // States 5 and 6 keep the full text but count toward the overflow limit.
                    wrapCount++;
                }
                SuggestionType suggestionType;
                suggestionType = new SuggestionType(suggestion, reTrySuggestion);
                mSuggestionTypeList.add(suggestionType);
            } else {

                if (widthFromDivision > 0) {
                    reTrySuggestion = getSuggestionState(suggestion, widthFromDivision, i);
                } else {
                    reTrySuggestion = 1;
                }


                // Later slots ellipsize at state 4 and count as overflow above it; states 1 to 3
                // keep their text.
                if (reTrySuggestion > CASE_ELLIPSIZED_TEXT_ADDED) {
                    wrapCount++;
                } else if (reTrySuggestion == CASE_ELLIPSIZED_TEXT_ADDED || reTrySuggestion >= CASE_ELLIPSIZED_TEXT_ADDED) {
                    suggestion = getEllipsizedText(widthFromDivision, suggestion, mSuggestionTextView.getPaint());
                }

                // A second overflowing slot rejects the whole pass unless no more slots remain
                // than skipFirst.
                if (wrapCount > 1 && totalSuggestionCountToDisplay > skipFirst) {
                    return null;
                } else {
                    SuggestionType suggestionType;
                    suggestionType = new SuggestionType(suggestion, reTrySuggestion);
                    mSuggestionTypeList.add(suggestionType);
                }
            }
        }
        return mSuggestionTypeList;
    }

    /**
     * Inflates the strip and builds the slot views; the slot count must be settled before the loop
     * because it fixes how many views and dividers exist for the life of this instance.
     */
    private void init() {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View rootView = layoutInflater.inflate(R.layout.item_language_suggestion_strip, this);
                mSuggestionStripParent = rootView.findViewById(R.id.suggestionStripParent);

                // A nonzero custom count takes precedence over the default, and either one gets an
                // extra slot when its matching show-typed-text setting is on. Example: a custom
                // count of 3 with typed text shown gives 4 slots.
                if (SuggestionStripPrefs.getInstance().getCustomNumSuggestions() != 0 && !SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestions()) {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getCustomNumSuggestions();
                } else if (SuggestionStripPrefs.getInstance().getCustomNumSuggestions() != 0 && SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestions()) {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getCustomNumSuggestions() + 1;
                } else if (SuggestionStripPrefs.getInstance().getDefaultNumSuggestions() != 0 && SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestionsDefault()) {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getDefaultNumSuggestions() + 1;
                } else {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getDefaultNumSuggestions();
                }

                mSuggestionStripParent.setWeightSum(DEFAULT_SUGGESTION_COUNT);
                mDefaultPaddingInPixel = DimensionUtils.dpToPxRounded(SUGGESTION_DEFAULT_PADDING, mContext);

                for (int i = 0; i < DEFAULT_SUGGESTION_COUNT; i++) {

                    final TextView suggestComponent = new TextView(mContext, null, R.attr.suggestionWordStyle);
                    mWordViews.add(suggestComponent);

                    View dividerView = layoutInflater.inflate(R.layout.suggestion_divider, null);
                    mDividerViews.add(dividerView);

                    // Zero width with weight 1 splits the strip evenly among the visible slots,
                    // relative to the weight sum.
                    LinearLayout.LayoutParams wordViewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

                    suggestComponent.setPadding(4, 0, 4, 0);

                    suggestComponent.setLayoutParams(wordViewParams);
                    mSuggestionStripParent.addView(suggestComponent);

                    // Dividers go only between slots, so the last inflated divider stays detached.
                    if (i < DEFAULT_SUGGESTION_COUNT - 1) {
                        LayoutParams dividerParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                        dividerParams.setMargins(0, 26, 0, 26);
                        dividerView.setLayoutParams(dividerParams);
                        mSuggestionStripParent.addView(dividerView);
                    }
                }

                mSuggestionTextView = new TextView(mContext);
                mSuggestionTextView.setTypeface(null, Typeface.NORMAL);

                setupSuggestionStrip();
            }
        } finally {
            // Logged whether or not inflation succeeded.
            DebugLog.logDebug("Suggestion Time", "onCreateViewHolder: onCreateViewHolder");
        }


    }

    /**
     * With nothing typed, the pick counts as a prediction use, recorded under smart_compose for
     * kind 11 entries and under the entry's algorithm type otherwise; with text typed, it counts
     * as a suggestion use.
     */
    private void logClickEvent(int position) {
        if (KeyboardHandler.isBlank(mSuggestedWords.mTypedWord) && mSuggestedWords.getInfo(position) != null) {
            TypingEventUtils.incrementPredictAlgoUsed(mSuggestedWords.getInfo(position).getKind() == 11 ? "smart_compose" : mSuggestedWords.getSuggestedWordAlgoType(position));
            TypingEventUtils.incrementPredictionUsed();
        } else {
            TypingEventUtils.incrementSuggestAlgoUsed(mSuggestedWords.getSuggestedWordAlgoType(position));
        }
    }

    /**
     * Counts each slot position once per word list: positions are visited in rising order, and any
     * position at or below the highest one counted is skipped.
     */
    private void logViewedEvent(int position) {
        if (position > mMaxPositionViewed) {
            if (KeyboardHandler.isBlank(mSuggestedWords.mTypedWord) && mSuggestedWords.getInfo(position) != null) {
                TypingEventUtils.incrementPredictAlgoShown(mSuggestedWords.getInfo(position).getKind() == 11 ? "smart_compose" : mSuggestedWords.getSuggestedWordAlgoType(position));
            } else {
                TypingEventUtils.incrementSuggestAlgoShown(mSuggestedWords.getSuggestedWordAlgoType(position));
            }
            mMaxPositionViewed = position;
        }
    }

    /**
     * Hands the chosen entry and its slot to the listener before logging; any exception, including
     * one from the listener, is caught and printed, which skips the remaining logging for that
     * click.
     */
    private void onSuggestionCLick(int i) {

        try {
            if (mListener != null) {
                mListener.pickSuggestionManually(mSuggestedWords.getInfo(i), i);
            }
            logClickEvent(i);

            if (mSuggestedWords.getInfo(i).getKind() == 11) {
                // A smart compose pick of n space-separated words adds n to the smart compose word
                // count and n - 1 to the word count; e.g. "see you soon" adds 3 and 2.
                String[] smartComposeWords = mSuggestedWords.getInfo(i).mWord.split(" ");
                if (smartComposeWords != null && smartComposeWords.length >= 1) {
                    TypingEventUtils.setSmartComposeWordCount2(TypingEventUtils.getSmartComposeWordCount2() + smartComposeWords.length);
                    UIPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
                    TypingEventUtils.setWordCount2(TypingEventUtils.getWordCount2() + (smartComposeWords.length - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads all four colors from the current theme; with no theme set, the earlier values are
     * kept.
     */
    private void setTextColor() {
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (theme != null) {
            mColorValidTypedWord = Color.parseColor(theme.getSuggestionsColorValidTypedWord());
            mColorTypedWord = Color.parseColor(theme.getSuggestionsColorTypedWord());
            mColorAutoCorrect = Color.parseColor(theme.getSelectedIconColor());
            mColorSuggested = Color.parseColor(theme.getSuggestionsColorSuggested());
        }
    }

    /**
     * Rebuilds slot text, styling and visibility from mSuggestedWords and the current width. Every
     * exception is caught and printed, so a failure leaves the strip as far as it got.
     */
    private void setupSuggestionStrip() {

        try {
            List<SuggestionType> suggestions;
            int skip = 0;

            // No slots were built, so there is nothing to fill.
            if (DEFAULT_SUGGESTION_COUNT == 0) return;

            // Retries with a growing skip until a list comes back. This ends by the time skip
            // reaches DEFAULT_SUGGESTION_COUNT, because the null return needs more slots to show
            // than skip.
            do {
                suggestions = getSuggestionTypeList(skip, DEFAULT_SUGGESTION_COUNT);
                if (suggestions != null) break;
                skip++;
            } while (true);

            int totalSuggestionsToBeDisplayed = suggestions.size();

            int widthPerWord = 0;
            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            // Non-QWERTY and transliteration layouts use a fixed 20 sp in place of the max font
            // for states 0 and 1.
            boolean layoutRequired = !layoutsModel.isQwerty() || layoutsModel.isTransliterationMode();

            if (totalSuggestionsToBeDisplayed > 0) {
                // Width handed to updateSuggestionType for ellipsizing; it stays 0 when no entries
                // come back.
                widthPerWord = getWidth() / totalSuggestionsToBeDisplayed - mDefaultPaddingInPixel;
            }

            // The weight sum follows the number of slots shown, so each visible slot gets an equal
            // share.
            mSuggestionStripParent.setWeightSum(totalSuggestionsToBeDisplayed);

            for (int i = 0; i < suggestions.size(); i++) {

                final int position = i;
                SuggestionType suggestionType = suggestions.get(i);
                String suggestionText = suggestionType.getSuggestion();
                logViewedEvent(i);

                //Treat first suggestion separately as every case could happen for it.
                if (i == 0) {
                    int textState = suggestionType.getType();
                    TextView suggestComponentFirst = mWordViews.get(i);

                    // The color call also sets mIsSuggestionbold, which the typeface on the next
                    // line reads.
                    suggestComponentFirst.setTextColor(getSuggestionTextColor(mSuggestedWords, i));

                    suggestComponentFirst.setTypeface(null, (mIsSuggestionbold ? Typeface.BOLD : Typeface.NORMAL));
                    suggestComponentFirst.setOnClickListener(view -> onSuggestionCLick(position));

                    // A lone suggestion hides every later slot and every divider.
                    if (i == totalSuggestionsToBeDisplayed - 1) {
                        for (int j = i + 1; j < mWordViews.size(); j++) {
                            mWordViews.get(j).setVisibility(GONE);
                        }
                        for (int j = i; j < mDividerViews.size(); j++) {
                            mDividerViews.get(j).setVisibility(GONE);
                        }
                        mSuggestionStripParent.setWeightSum(1);
                    }
                    suggestionText = updateSuggestionType(textState, suggestComponentFirst, suggestionText, layoutRequired, widthPerWord, suggestionType);
                    suggestComponentFirst.setText(suggestionText);


                    // A smart compose entry in slot 0 replaces the text just set with its full
                    // label: all of it bold when nothing is typed, otherwise bold over the first
                    // typed-word-length characters.
                    if (mSuggestedWords.getInfo(i) != null && mSuggestedWords.getInfo(i).getKind() == 11) {

                        String typedWord = mSuggestedWords.mTypedWord;
                        if (typedWord == null || typedWord.length() == 0) {
                            suggestComponentFirst.setTypeface(null, Typeface.BOLD);
                            suggestComponentFirst.setText(mSuggestedWords.getLabel(i));
                        } else {
                            Spannable spannable = new SpannableString(mSuggestedWords.getLabel(i));
                            int typedWordLength = mSuggestedWords.mTypedWord.length();
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, typedWordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            suggestComponentFirst.setText(spannable, TextView.BufferType.SPANNABLE);
                        }
                    }
                }

                if (i > 0) {
                    TextView suggestComponent;
                    int textState = suggestionType.getType();
                    suggestComponent = mWordViews.get(i);
                    suggestComponent.setTextColor(getSuggestionTextColor(mSuggestedWords, i));
                    suggestComponent.setTypeface(null, Typeface.NORMAL);
                    // Slots hidden by an earlier, shorter list are shown again here.
                    suggestComponent.setVisibility(VISIBLE);
                    // Divider 0 is restored here because a lone-suggestion update hides every
                    // divider and the first slot never shows one.
                    if (i == 1) {
                        mDividerViews.get(i - 1).setVisibility(VISIBLE);
                    } else if (i == 2) {
                        mDividerViews.get(i).setVisibility(VISIBLE);
                    }
                    suggestComponent.setText(updateSuggestionType(textState, suggestComponent, suggestionText, layoutRequired, widthPerWord, suggestionType));
                    suggestComponent.setOnClickListener(view -> onSuggestionCLick(position));
                    // The last shown slot hides every later slot and every divider from its own
                    // trailing one onward, and shrinks the weight sum to the slots in use.
                    if (i == totalSuggestionsToBeDisplayed - 1) {
                        if (mWordViews.size() != 0 && mWordViews.size() > i + 1) {
                            for (int j = i + 1; j < mWordViews.size(); j++) {
                                mWordViews.get(j).setVisibility(GONE);
                            }
                            mSuggestionStripParent.setWeightSum(i + 1);
                        }
                        if (mDividerViews.size() != 0 && mDividerViews.size() > i) {
                            for (int j = i; j < mDividerViews.size(); j++) {
                                mDividerViews.get(j).setVisibility(GONE);
                            }
                        }

                    } else {
                        // A slot with more slots after it shows its trailing divider.
                        mDividerViews.get(i).setVisibility(VISIBLE);
                    }
                }
                // This runs only on the first pass of the per-suggestion loop, so the shown
                // counters and generated-algorithm lists grow once per update. The prediction
                // branch is taken when nothing is typed and entry 0 is of kind 8 or 11.
                if (i == 0) {
                    if (KeyboardHandler.isBlank(mSuggestedWords.mTypedWord) && (mSuggestedWords.size() > 0 && mSuggestedWords.getInfo(0) != null && mSuggestedWords.getInfo(0).getKind() == 8 || (mSuggestedWords.getInfo(0).getKind() == 11))) {
                        TypingEventUtils.incrementPredictShown();
                        // Every entry in the list is counted, not only the ones shown.
                        for (SuggestedWords.SuggestedWordInfo info : mSuggestedWords.getSuggestedWordInfoList()) {
                            TypingEventUtils.addPredictAlgoGenerated(info.mSourceDict.mDictType);
                        }
                    } else {
                        TypingEventUtils.incrementSuggestShown();
                        for (SuggestedWords.SuggestedWordInfo info : mSuggestedWords.getSuggestedWordInfoList()) {
                            TypingEventUtils.addSuggestAlgoGenerated(info.mSourceDict.mDictType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the font size and horizontal scale for a fit state and returns the text to show.
     * States 0 and 1 use the max font (or 20 sp), 2 uses the min, and 3 uses the min at 0.7 scale.
     * States 4 and above do the same as 3 and also ellipsize. State 0 also turns off the view's
     * own ellipsizing.
     */
    private String updateSuggestionType(int textState, TextView suggestComponentFirst, String suggestionText, boolean layoutRequired, int widthPerWord, SuggestionType suggestionType) {
        switch (textState) {
            case CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE:
                suggestComponentFirst.setEllipsize(null);
                suggestComponentFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutRequired ? 20 : mMaxFontSize);
                suggestComponentFirst.setTextScaleX(1f);
                break;

            case CASE_ELLIPSIZED_TEXT_NONE_DEFAULT_FONT:
                suggestComponentFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, layoutRequired ? 20 : mMaxFontSize);
                suggestComponentFirst.setTextScaleX(1f);
                break;

            case CASE_ELLIPSIZED_TEXT_NONE_WITH_FONT_CHANGE:
                suggestComponentFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMinFontSize);
                suggestComponentFirst.setTextScaleX(1f);
                break;

            case CASE_ELLIPSIZED_TEXT_NONE_WITH_SPACING:
                suggestComponentFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMinFontSize);
                suggestComponentFirst.setTextScaleX(0.7f);
                break;

            // Size and scale are set first because the ellipsizing below measures with this view's
            // paint; it starts again from the uncut suggestion stored in suggestionType.
            case CASE_ELLIPSIZED_TEXT_ADDED:
            default:
                suggestComponentFirst.setTextScaleX(0.7f);
                suggestComponentFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMinFontSize);
                suggestionText = getEllipsizedText(widthPerWord, suggestionType.getSuggestion(), suggestComponentFirst.getPaint());
                break;
        }
        return suggestionText;

    }

    /**
     * Slot widths come from getWidth, which is 0 at construction, so the strip is rebuilt whenever
     * the bounds change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed && mSuggestedWords != null) {
            updateSuggestionList(mSuggestedWords);
        }
    }

    /**
     * Refreshes colors for a theme that may have changed, and resets the viewed position so the
     * slots of the new list are counted as shown again.
     */
    void updateSuggestionList(SuggestedWords suggestedWords) {
        setTextColor();
        mSuggestedWords = suggestedWords;
        mMaxPositionViewed = -1;
        setupSuggestionStrip();
    }


}
