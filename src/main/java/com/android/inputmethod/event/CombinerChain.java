package com.android.inputmethod.event;

import java.util.ArrayList;

/**
 * The word being composed, built from the typed events after they pass the chain of combiners a
 * subtype's combining rules name (none of this keyboard's layouts names any, so events pass
 * through as typed).
 */
public final class CombinerChain {
    /** Joins events, e.g. an accent with the letter after it. */
    public interface Combiner {
        Event processEvent(ArrayList<Event> previousEvents, Event event);

        CharSequence getCombiningStateFeedback();

        void reset();
    }

    private final Combiner[] mCombiners;
    private final StringBuilder mCombinedText;

    public CombinerChain(final String initialText, final Combiner... combiners) {
        mCombiners = combiners;
        mCombinedText = new StringBuilder(initialText);
    }

    public static Combiner[] createCombiners(final String spec) {
        return new Combiner[0];
    }

    public void reset() {
        mCombinedText.setLength(0);
        for (final Combiner combiner : mCombiners) combiner.reset();
    }

    public Event processEvent(final ArrayList<Event> previousEvents, final Event newEvent) {
        Event event = newEvent;
        for (final Combiner combiner : mCombiners) {
            if (event == null) break;
            event = combiner.processEvent(previousEvents, event);
        }
        return event;
    }

    /** Adds the event's text to the word; delete takes the last character away. */
    public void applyProcessedEvent(final Event event) {
        if (event == null) return;
        if (event.isFunctionalKeyEvent()) {
            if (event.mKeyCode == -5 && mCombinedText.length() > 0) {
                mCombinedText.setLength(mCombinedText.offsetByCodePoints(mCombinedText.length(), -1));
            }
            return;
        }
        final CharSequence text = event.getTextToCommit();
        if (text != null) mCombinedText.append(text);
    }

    /** Whatever the combiners hold becomes part of the word, and they start afresh. */
    public void stopCombining() {
        for (final Combiner combiner : mCombiners) {
            mCombinedText.append(combiner.getCombiningStateFeedback());
            combiner.reset();
        }
    }

    public void replace(final int start, final int end, final String text) {
        mCombinedText.replace(start, Math.min(end, mCombinedText.length()), text);
    }

    public CharSequence getComposingWordWithCombiningFeedback() {
        final StringBuilder word = new StringBuilder(mCombinedText);
        for (final Combiner combiner : mCombiners) word.append(combiner.getCombiningStateFeedback());
        return word;
    }
}
