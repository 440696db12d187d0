package com.android.inputmethod.indic;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.indic.settings.SpacingAndPunctuations;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;
import com.android.inputmethod.latin.utils.TextRange;

/**
 * The editor's input connection with a cache of what the keyboard wrote: the committed text
 * before the composing text, the composing text, and where the selection should be. Editing
 * goes to the editor and into the cache, so the keyboard can read its own text without asking.
 */
public final class RichInputConnection {
    private static final int LOOKBACK = 1000;
    private static final int INVALID_CURSOR_POSITION = -1;
    /** An editor answering slower than this is treated as slow. */
    private static final long SLOW_INPUT_CONNECTION_MS = 200;

    private final InputMethodService mParent;
    private InputConnection mIC;
    private int mNestLevel;
    public boolean mEndBatchEditExecuted = true;
    private int mExpectedSelStart = INVALID_CURSOR_POSITION;
    private int mExpectedSelEnd = INVALID_CURSOR_POSITION;
    public final StringBuilder mCommittedTextBeforeComposingText = new StringBuilder();
    public final StringBuilder mComposingText = new StringBuilder();
    private CharSequence mAllText;
    private boolean mSlowInputConnection;
    private boolean mAllowSetComposingRegion = true;
    private String mHighlightedText;
    private InputMethod mTransliterationMethod;
    private WordMappingTransliterator mTransliterator;
    private boolean mCanReplaceWithTransliterator;
    private String mTransliterationContext = "";

    public RichInputConnection(final InputMethodService parent) {
        mParent = parent;
    }

    public InputConnection getActiveInputConnection() {
        if (mNestLevel == 0 || mIC == null) mIC = mParent.getCurrentInputConnection();
        return mIC;
    }

    private boolean isConnected() {
        return getActiveInputConnection() != null;
    }

    public void onStartInput() {
        mNestLevel = 0;
        mEndBatchEditExecuted = true;
        mAllowSetComposingRegion = true;
        mHighlightedText = null;
        mTransliterationContext = "";
        final EditorInfo editorInfo = mParent.getCurrentInputEditorInfo();
        resetCachesUponCursorMoveAndReturnSuccess(
                editorInfo != null ? editorInfo.initialSelStart : INVALID_CURSOR_POSITION,
                editorInfo != null ? editorInfo.initialSelEnd : INVALID_CURSOR_POSITION, false);
    }

    public void beginBatchEdit() {
        if (++mNestLevel == 1) {
            mIC = mParent.getCurrentInputConnection();
            mEndBatchEditExecuted = false;
            if (mIC != null) mIC.beginBatchEdit();
        }
    }

    public void endBatchEdit() {
        if (mNestLevel <= 0) return;
        if (--mNestLevel == 0) {
            if (mIC != null) mIC.endBatchEdit();
            mEndBatchEditExecuted = true;
        }
    }

    /**
     * Forgets the cache and reads the text before the new cursor again. False when the editor
     * did not answer, in which case the caller may try again later.
     */
    public boolean resetCachesUponCursorMoveAndReturnSuccess(final int newSelStart,
            final int newSelEnd, final boolean shouldFinishComposition) {
        mExpectedSelStart = newSelStart;
        mExpectedSelEnd = newSelEnd;
        mComposingText.setLength(0);
        mAllText = null;
        final boolean didReload = reloadTextCache();
        if (shouldFinishComposition && isConnected()) getActiveInputConnection().finishComposingText();
        return didReload;
    }

    private boolean reloadTextCache() {
        mCommittedTextBeforeComposingText.setLength(0);
        final InputConnection ic = getActiveInputConnection();
        if (ic == null) return false;
        final long start = SystemClock.uptimeMillis();
        final CharSequence textBeforeCursor = ic.getTextBeforeCursor(LOOKBACK, 0);
        mSlowInputConnection = SystemClock.uptimeMillis() - start > SLOW_INPUT_CONNECTION_MS;
        if (textBeforeCursor == null) return false;
        mCommittedTextBeforeComposingText.append(textBeforeCursor);
        return true;
    }

    /** After the editor said the cursor is at newSelStart, believe it if the cache disagrees. */
    public void tryFixLyingCursorPosition() {
        final CharSequence textBeforeSelectionStart = getTextBeforeCursor(LOOKBACK, 0);
        if (textBeforeSelectionStart == null) {
            mExpectedSelStart = mExpectedSelEnd = INVALID_CURSOR_POSITION;
        } else if (textBeforeSelectionStart.length() < LOOKBACK
                && textBeforeSelectionStart.length() != mExpectedSelStart) {
            final int selectionLength = Math.max(0, mExpectedSelEnd - mExpectedSelStart);
            mExpectedSelStart = textBeforeSelectionStart.length();
            mExpectedSelEnd = mExpectedSelStart + selectionLength;
        }
    }

    public int getExpectedSelectionStart() {
        return mExpectedSelStart;
    }

    public int getExpectedSelectionEnd() {
        return mExpectedSelEnd;
    }

    public boolean hasSelection() {
        return mExpectedSelEnd != mExpectedSelStart;
    }

    public boolean isCursorPositionKnown() {
        return mExpectedSelStart != INVALID_CURSOR_POSITION;
    }

    public boolean hasSlowInputConnection() {
        return mSlowInputConnection;
    }

    public boolean canDeleteCharacters() {
        return mExpectedSelStart > 0 || hasSelection();
    }

    /**
     * Whether an update the editor sends is one the keyboard caused and already counted: the new
     * selection is the one expected, or lies between the old and the expected one.
     */
    public boolean isBelatedExpectedUpdate(final int oldSelStart, final int newSelStart,
            final int oldSelEnd, final int newSelEnd) {
        if (mExpectedSelStart == newSelStart && mExpectedSelEnd == newSelEnd) return true;
        if (mExpectedSelStart == oldSelStart && mExpectedSelEnd == oldSelEnd
                && (oldSelStart != newSelStart || oldSelEnd != newSelEnd)) return false;
        return (newSelStart - oldSelStart) * (mExpectedSelStart - newSelStart) >= 0
                && (newSelEnd - oldSelEnd) * (mExpectedSelEnd - newSelEnd) >= 0;
    }

    public void commitText(final CharSequence text, final int newCursorPosition) {
        mCommittedTextBeforeComposingText.append(text);
        mExpectedSelStart += text.length() - mComposingText.length();
        mExpectedSelEnd = mExpectedSelStart;
        mComposingText.setLength(0);
        mAllText = null;
        if (isConnected()) getActiveInputConnection().commitText(text, newCursorPosition);
    }

    /** Commits the text with its last coloredTextLength characters marked in the colour. */
    public void commitTextWithBackgroundColor(final CharSequence text, final int newCursorPosition,
            final int color, final int coloredTextLength) {
        final SpannableString spannable = new SpannableString(text);
        final int length = Math.min(coloredTextLength, text.length());
        spannable.setSpan(new BackgroundColorSpan(color), text.length() - length, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commitText(spannable, newCursorPosition);
        mHighlightedText = text.toString();
    }

    /** The highlighted word, still right before the cursor, is written again without colour. */
    public void removeBackgroundColorFromHighlightedTextIfNecessary() {
        final String highlighted = mHighlightedText;
        mHighlightedText = null;
        if (TextUtils.isEmpty(highlighted) || mComposingText.length() > 0
                || !sameAsTextBeforeCursor(highlighted)) return;
        beginBatchEdit();
        setComposingRegion(mExpectedSelStart - highlighted.length(), mExpectedSelStart);
        commitText(highlighted, 1);
        endBatchEdit();
    }

    /** Text chosen from a panel (fonts, the emoji/number row): the word in progress is kept first. */
    public void commitTextForFont(final CharSequence text) {
        beginBatchEdit();
        finishComposingText();
        commitText(text, 1);
        endBatchEdit();
    }

    public void commitTextForNumberEmojiRow(final CharSequence text) {
        commitTextForFont(text);
    }

    public void commitCorrection(final CorrectionInfo correctionInfo) {
        if (isConnected()) getActiveInputConnection().commitCorrection(correctionInfo);
    }

    public void commitCompletion(final CompletionInfo completionInfo) {
        final CharSequence text = completionInfo.getText() != null ? completionInfo.getText() : "";
        mCommittedTextBeforeComposingText.append(text);
        mExpectedSelStart += text.length() - mComposingText.length();
        mExpectedSelEnd = mExpectedSelStart;
        mComposingText.setLength(0);
        mAllText = null;
        if (isConnected()) getActiveInputConnection().commitCompletion(completionInfo);
    }

    public void setComposingText(final CharSequence text, final int newCursorPosition) {
        mExpectedSelStart += text.length() - mComposingText.length();
        mExpectedSelEnd = mExpectedSelStart;
        mComposingText.setLength(0);
        mComposingText.append(text);
        mAllText = null;
        if (isConnected()) getActiveInputConnection().setComposingText(text, newCursorPosition);
    }

    /** While selecting words by sliding from delete, the composing region is left alone. */
    public void allowSetComposingRegion(final boolean allow) {
        mAllowSetComposingRegion = allow;
    }

    public void setComposingRegion(final int start, final int end) {
        if (!mAllowSetComposingRegion) return;
        final CharSequence textBeforeCursor = getTextBeforeCursor(LOOKBACK + (end - start), 0);
        mCommittedTextBeforeComposingText.setLength(0);
        if (!TextUtils.isEmpty(textBeforeCursor)) {
            final int indexOfStart = Math.max(textBeforeCursor.length() - (end - start), 0);
            mComposingText.setLength(0);
            mComposingText.append(textBeforeCursor.subSequence(indexOfStart, textBeforeCursor.length()));
            mCommittedTextBeforeComposingText.append(textBeforeCursor.subSequence(0, indexOfStart));
        }
        if (isConnected()) getActiveInputConnection().setComposingRegion(start, end);
    }

    public void finishComposingText() {
        mCommittedTextBeforeComposingText.append(mComposingText);
        mComposingText.setLength(0);
        if (isConnected()) getActiveInputConnection().finishComposingText();
    }

    public void deleteSurroundingText(final int beforeLength, final int afterLength) {
        final int remaining = mComposingText.length() - beforeLength;
        if (remaining >= 0) {
            mComposingText.setLength(remaining);
        } else {
            mComposingText.setLength(0);
            mCommittedTextBeforeComposingText.setLength(
                    Math.max(mCommittedTextBeforeComposingText.length() + remaining, 0));
        }
        if (mExpectedSelStart > beforeLength) {
            mExpectedSelStart -= beforeLength;
            mExpectedSelEnd -= beforeLength;
        } else {
            mExpectedSelEnd -= mExpectedSelStart;
            mExpectedSelStart = 0;
        }
        mAllText = null;
        if (isConnected()) getActiveInputConnection().deleteSurroundingText(beforeLength, afterLength);
    }

    public void setSelection(final int start, final int end) {
        if (start < 0 || end < 0) return;
        mExpectedSelStart = start;
        mExpectedSelEnd = end;
        if (isConnected()) getActiveInputConnection().setSelection(start, end);
        reloadTextCache();
    }

    public void selectAllText() {
        if (isConnected()) getActiveInputConnection().performContextMenuAction(android.R.id.selectAll);
    }

    public void performEditorAction(final int actionId) {
        if (isConnected()) getActiveInputConnection().performEditorAction(actionId);
    }

    public void sendKeyEvent(final KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The editor types the key's character: the cache follows.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (mComposingText.length() > 0) {
                    mComposingText.setLength(mComposingText.length() - 1);
                } else if (mCommittedTextBeforeComposingText.length() > 0) {
                    mCommittedTextBeforeComposingText.setLength(mCommittedTextBeforeComposingText.length() - 1);
                }
                if (mExpectedSelStart > 0 && mExpectedSelStart == mExpectedSelEnd) mExpectedSelStart--;
                mExpectedSelEnd = mExpectedSelStart;
            } else {
                final int unicode = keyEvent.getUnicodeChar();
                if (unicode > 0) {
                    final String text = new String(Character.toChars(unicode));
                    mCommittedTextBeforeComposingText.append(text);
                    mExpectedSelStart += text.length();
                    mExpectedSelEnd = mExpectedSelStart;
                }
            }
            mAllText = null;
        }
        if (isConnected()) getActiveInputConnection().sendKeyEvent(keyEvent);
    }

    public CharSequence getTextBeforeCursor(final int n, final int flags) {
        final int cachedLength = mCommittedTextBeforeComposingText.length() + mComposingText.length();
        // The cache answers when it holds enough text, or all of the text there is.
        if (flags == 0 && (cachedLength >= n || cachedLength >= mExpectedSelStart && mExpectedSelStart >= 0)) {
            final StringBuilder cached = new StringBuilder(mCommittedTextBeforeComposingText).append(mComposingText);
            return cached.substring(Math.max(0, cached.length() - n));
        }
        return isConnected() ? getActiveInputConnection().getTextBeforeCursor(n, flags) : null;
    }

    public CharSequence getTextAfterCursor(final int n, final int flags) {
        return isConnected() ? getActiveInputConnection().getTextAfterCursor(n, flags) : null;
    }

    public CharSequence getSelectedText(final int flags) {
        return isConnected() ? getActiveInputConnection().getSelectedText(flags) : null;
    }

    /** The whole text of the field, read once and kept until the text changes. */
    public CharSequence getAllText() {
        if (mAllText == null) {
            final CharSequence before = getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
            final CharSequence selected = getSelectedText(0);
            final CharSequence after = getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
            mAllText = TextUtils.concat(before != null ? before : "", selected != null ? selected : "",
                    after != null ? after : "");
        }
        return mAllText;
    }

    public void setAllTextToNull() {
        mAllText = null;
    }

    public int getCodePointBeforeCursor() {
        final int length = mCommittedTextBeforeComposingText.length();
        if (length < 1) return -1;
        return Character.codePointBefore(mCommittedTextBeforeComposingText, length);
    }

    public boolean sameAsTextBeforeCursor(final CharSequence text) {
        final CharSequence before = getTextBeforeCursor(text.length(), 0);
        return TextUtils.equals(text, before);
    }

    /** Removes the space right before the cursor, if there is one. */
    public void removeTrailingSpace() {
        if (getCodePointBeforeCursor() == ' ') deleteSurroundingText(1, 0);
    }

    /** After ". " from a double space, a delete puts the two spaces back. */
    public boolean revertDoubleSpacePeriod() {
        final CharSequence before = getTextBeforeCursor(2, 0);
        if (before == null || before.length() < 2 || before.charAt(1) != ' ' || before.charAt(0) == ' ') return false;
        deleteSurroundingText(2, 0);
        commitText("  ", 1);
        return true;
    }

    /** After "word ." became "word. ", a delete puts the space back before the punctuation. */
    public boolean revertSwapPunctuation() {
        final CharSequence before = getTextBeforeCursor(2, 0);
        if (before == null || before.length() < 2 || before.charAt(1) != ' ') return false;
        deleteSurroundingText(2, 0);
        commitText(" " + before.charAt(0), 1);
        return true;
    }

    /** Inside an open double quote, or right after a digit (where '"' means inches). */
    public boolean isInsideDoubleQuoteOrAfterDigit() {
        final CharSequence before = getTextBeforeCursor(LOOKBACK, 0);
        if (TextUtils.isEmpty(before)) return false;
        final int last = Character.codePointBefore(before, before.length());
        if (Character.isDigit(last)) return true;
        int quotes = 0;
        for (int i = 0; i < before.length(); i++) if (before.charAt(i) == '"') quotes++;
        return quotes % 2 == 1;
    }

    /** The word being typed looks like a web address or a file path. */
    public boolean textBeforeCursorLooksLikeURL() {
        final CharSequence before = getTextBeforeCursor(LOOKBACK, 0);
        if (TextUtils.isEmpty(before)) return false;
        final String text = before.toString();
        final String word = text.substring(text.lastIndexOf(' ') + 1);
        return word.contains("://") || word.startsWith("www.") || word.contains("@")
                || (word.indexOf('.') > 0 && word.indexOf('.') < word.length() - 1 && !word.endsWith("."));
    }

    /**
     * Some editors lose the composing region when it is set right after a cursor move; moving the
     * cursor away and back first works around that.
     */
    public void maybeMoveTheCursorAroundAndRestoreToWorkaroundABug() {
        if (!isConnected() || mExpectedSelStart <= 0) return;
        final InputConnection ic = getActiveInputConnection();
        ic.setSelection(mExpectedSelStart - 1, mExpectedSelStart - 1);
        ic.setSelection(mExpectedSelStart, mExpectedSelEnd);
    }

    public boolean requestCursorUpdates(final int cursorUpdateMode) {
        return isConnected() && getActiveInputConnection().requestCursorUpdates(cursorUpdateMode);
    }

    public boolean requestCursorUpdates(final boolean enableMonitor, final boolean requestImmediateResponse) {
        final int mode = (enableMonitor ? InputConnection.CURSOR_UPDATE_MONITOR : 0)
                | (requestImmediateResponse ? InputConnection.CURSOR_UPDATE_IMMEDIATE : 0);
        return requestCursorUpdates(mode);
    }

    /**
     * Which caps the editor's text wants at the cursor (TextUtils.CAP_MODE_*): sentence caps
     * after a sentence end or at the start, word caps after a space, or all caps.
     */
    public int getCursorCapsMode(final int inputType, final SpacingAndPunctuations spacingAndPunctuations,
            final boolean hasSpaceBefore) {
        if ((inputType & TextUtils.CAP_MODE_CHARACTERS) != 0) return TextUtils.CAP_MODE_CHARACTERS;
        final CharSequence before = getTextBeforeCursor(LOOKBACK, 0);
        if (before == null) return 0;
        final String text = before.toString() + (hasSpaceBefore ? " " : "");
        int i = text.length();
        while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) i--;
        if (i == 0) return inputType & (TextUtils.CAP_MODE_WORDS | TextUtils.CAP_MODE_SENTENCES);
        final boolean afterSpace = i < text.length();
        int mode = 0;
        if ((inputType & TextUtils.CAP_MODE_WORDS) != 0 && afterSpace) mode |= TextUtils.CAP_MODE_WORDS;
        if ((inputType & TextUtils.CAP_MODE_SENTENCES) != 0 && afterSpace) {
            while (i > 0 && "\"')]}".indexOf(text.charAt(i - 1)) >= 0) i--;
            final int last = i > 0 ? text.codePointBefore(i) : -1;
            if (last == '.' || last == '?' || last == '!' || last == spacingAndPunctuations.mSentenceSeparator) {
                mode |= TextUtils.CAP_MODE_SENTENCES;
            }
        }
        return mode;
    }

    /** The n-th word before the cursor as context for the next word (n = 2 skips the word being typed). */
    public NgramContext getNgramContextFromNthPreviousWord(final SpacingAndPunctuations spacingAndPunctuations,
            final int n, final InputMethodService ime) {
        final CharSequence before = getTextBeforeCursor(LOOKBACK, 0);
        if (before == null) return NgramContext.EMPTY_PREV_WORDS_INFO;
        final String[] words = before.toString().split("\\s+");
        if (words.length < n || words.length == 0) return NgramContext.BEGINNING_OF_SENTENCE;
        final String word = words[words.length - n];
        int end = word.length();
        while (end > 0 && !spacingAndPunctuations.isWordCodePoint(word.codePointBefore(end))) {
            final int cp = word.codePointBefore(end);
            if (cp == '.' || cp == '?' || cp == '!' || cp == spacingAndPunctuations.mSentenceSeparator) {
                return NgramContext.BEGINNING_OF_SENTENCE;
            }
            end -= Character.charCount(cp);
        }
        if (end == 0) return NgramContext.BEGINNING_OF_SENTENCE;
        return new NgramContext(new NgramContext.WordInfo(word.substring(0, end)));
    }

    public NgramContext getPrevWordsInfoFromNthPreviousWord(final SpacingAndPunctuations spacingAndPunctuations,
            final int n, final InputMethodService ime) {
        return getNgramContextFromNthPreviousWord(spacingAndPunctuations, n, ime);
    }

    public boolean isCursorFollowedByWordCharacter(final SpacingAndPunctuations spacingAndPunctuations) {
        final CharSequence after = getTextAfterCursor(1, 0);
        return !TextUtils.isEmpty(after) && spacingAndPunctuations.isWordCodePoint(Character.codePointAt(after, 0));
    }

    /** A word character right before the cursor, or (if checked) right after it. */
    public boolean isCursorTouchingWord(final SpacingAndPunctuations spacingAndPunctuations,
            final boolean checkTextAfter) {
        final int before = getCodePointBeforeCursor();
        if (before != -1 && spacingAndPunctuations.isWordCodePoint(before)) return true;
        return checkTextAfter && isCursorFollowedByWordCharacter(spacingAndPunctuations);
    }

    /**
     * The word around the cursor: letters of the keyboard's script (and connectors) on both
     * sides. Styled (font) letters are letters too, so the font needs no special handling.
     */
    public TextRange getWordRangeAtCursor(final SpacingAndPunctuations spacingAndPunctuations,
            final int scriptId, final boolean isTransliteration, final int fontId) {
        final InputConnection ic = getActiveInputConnection();
        if (ic == null) return null;
        final CharSequence before = ic.getTextBeforeCursor(LOOKBACK, InputConnection.GET_TEXT_WITH_STYLES);
        final CharSequence after = ic.getTextAfterCursor(LOOKBACK, InputConnection.GET_TEXT_WITH_STYLES);
        if (before == null || after == null) return null;
        int start = before.length();
        while (start > 0) {
            final int cp = Character.codePointBefore(before, start);
            if (!isPartOfWord(cp, spacingAndPunctuations, scriptId, isTransliteration)) break;
            start -= Character.charCount(cp);
        }
        int end = 0;
        while (end < after.length()) {
            final int cp = Character.codePointAt(after, end);
            if (!isPartOfWord(cp, spacingAndPunctuations, scriptId, isTransliteration)) break;
            end += Character.charCount(cp);
        }
        final CharSequence text = TextUtils.concat(before, after);
        boolean hasUrlSpans = false;
        if (text instanceof Spanned) {
            hasUrlSpans = ((Spanned) text).getSpans(start, before.length() + end, URLSpan.class).length > 0;
        }
        return new TextRange(text, start, before.length() + end, before.length(), hasUrlSpans);
    }

    private static boolean isPartOfWord(final int codePoint, final SpacingAndPunctuations sp,
            final int scriptId, final boolean isTransliteration) {
        if (sp.isWordSeparator(codePoint)) return false;
        if (sp.isWordConnector(codePoint)) return true;
        if (!Character.isLetterOrDigit(codePoint) && !sp.isWordCodePoint(codePoint)) return false;
        // Typed Latin letters become the script's letters when transliterating: both belong.
        if (isTransliteration || !Character.isLetter(codePoint)) return true;
        final Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
        return script.ordinal() == scriptId || script == Character.UnicodeScript.INHERITED
                || script == Character.UnicodeScript.COMMON;
    }

    public void setTransliterationMethod(final InputMethod transliterationMethod) {
        mTransliterationMethod = transliterationMethod;
        mTransliterationContext = "";
    }

    public void setTransliterator(final WordMappingTransliterator transliterator) {
        mTransliterator = transliterator;
    }

    /** Whether the next typed character may replace the text before it with its transliteration. */
    public void setCanReplaceWithTransliterator(final boolean canReplace) {
        mCanReplaceWithTransliterator = canReplace;
        if (!canReplace) mTransliterationContext = "";
    }

    /**
     * Transliterates the typed text together with the end of the text before the cursor, and
     * (with commit) writes the changed end back. Returns the transliterated text that replaces
     * what was typed.
     */
    public String applyTransliteration(final String text, final int newCursorPosition, final boolean commit) {
        if (mTransliterationMethod == null) {
            if (commit) commitText(text, newCursorPosition);
            return text;
        }
        final CharSequence before = mCanReplaceWithTransliterator
                ? getTextBeforeCursor(mTransliterationMethod.getMaxKeyLength(), 0) : "";
        final String previous = before != null ? before.toString() : "";
        final String sequence = previous + text;
        final String transliterated = mTransliterationMethod.transliterate(sequence, mTransliterationContext, false);
        int diff = 0;
        while (diff < previous.length() && diff < transliterated.length()
                && previous.charAt(diff) == transliterated.charAt(diff)) diff++;
        final String replacement = transliterated.substring(diff);
        if (commit) {
            beginBatchEdit();
            if (previous.length() > diff) deleteSurroundingText(previous.length() - diff, 0);
            commitText(replacement, newCursorPosition);
            endBatchEdit();
        }
        mTransliterationContext += text;
        final int contextLength = mTransliterationMethod.getContextLength();
        if (mTransliterationContext.length() > contextLength) {
            mTransliterationContext = mTransliterationContext.substring(mTransliterationContext.length() - contextLength);
        }
        return replacement;
    }
}
