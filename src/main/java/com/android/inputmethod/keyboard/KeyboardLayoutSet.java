package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.android.inputmethod.latin.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The keyboards of one layout (alphabet and its shift states, symbols, digits) for one editor and
 * size. A layout is a string-array resource "kbd_&lt;name&gt;", name from the subtype's
 * "KeyboardLayoutSet" extra value; a name without its array falls back to qwerty. Each item is a
 * row of space-separated keys: text to type, or {shift}, {delete}, {symbols}, {alpha},
 * {symbols_shift}, {digital}, {space}, {enter}, {lang}, {voice}, {emoji}, {currency}; "a|b" adds a
 * long-press alternative b.
 */
public final class KeyboardLayoutSet {
    private static final String DEFAULT_LAYOUT = "qwerty";
    private static final int WEIGHT_KEY = 10;
    private static final int WEIGHT_WIDE = 15;
    private static final int WEIGHT_SPACE_MIN = 20;
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final Params mParams;
    private final KeyboardTextsSet mTexts = new KeyboardTextsSet();

    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    static final class Params {
        String mLayoutSetName = DEFAULT_LAYOUT;
        Locale mLocale = Locale.US;
        InputMethodSubtype mSubtype;
        EditorInfo mEditorInfo;
        int mKeyboardWidth;
        int mKeyboardHeight;
        boolean mVoiceInputKeyEnabled;
        boolean mLanguageSwitchKeyEnabled;
    }

    KeyboardLayoutSet(final Context context, final Params params) {
        mContext = context;
        mParams = params;
        mTexts.setLocale(params.mLocale, context, params.mSubtype);
    }

    /** Keyboards are built again on the next request, e.g. for a new theme. */
    public static void onKeyboardThemeChanged() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
        }
    }

    public Keyboard getKeyboard(final int baseElementId) {
        final int mode = KeyboardId.modeOf(mParams.mEditorInfo);
        final int elementId = (mode == KeyboardId.MODE_PHONE || mode == KeyboardId.MODE_NUMBER
                || mode == KeyboardId.MODE_DATETIME) ? KeyboardId.ELEMENT_DIGITAL : baseElementId;
        final KeyboardId id = new KeyboardId(elementId, mParams.mLocale, mParams.mEditorInfo);
        final EditorInfo ei = mParams.mEditorInfo;
        final String cacheKey = mParams.mLayoutSetName + '/' + mParams.mLocale + '/' + elementId + '/'
                + mParams.mKeyboardWidth + 'x' + mParams.mKeyboardHeight + '/' + mode + '/' + id.imeAction()
                + '/' + (ei == null ? null : ei.actionLabel) + '/' + mParams.mVoiceInputKeyEnabled
                + mParams.mLanguageSwitchKeyEnabled;
        synchronized (sKeyboardCache) {
            Keyboard keyboard = sKeyboardCache.get(cacheKey);
            if (keyboard == null) {
                try {
                    keyboard = createKeyboard(id);
                } catch (RuntimeException e) {
                    throw new KeyboardLayoutSetException(e, id);
                }
                sKeyboardCache.put(cacheKey, keyboard);
            }
            return keyboard;
        }
    }

    /** The Unicode script (Character.UnicodeScript ordinal) of the alphabet's letters. */
    public int getScriptId() {
        for (final Key key : getKeyboard(KeyboardId.ELEMENT_ALPHABET).getKeys()) {
            if (key.getCode() > 0 && Character.isLetter(key.getCode())) {
                return Character.UnicodeScript.of(key.getCode()).ordinal();
            }
        }
        return Character.UnicodeScript.LATIN.ordinal();
    }

    private int layoutResId(final int elementId) {
        final Resources res = mContext.getResources();
        switch (elementId) {
            case KeyboardId.ELEMENT_SYMBOLS: return R.array.kbd_symbols;
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED: return R.array.kbd_symbols_shift;
            case KeyboardId.ELEMENT_DIGITAL: return R.array.kbd_digital;
            default:
                final int resId = res.getIdentifier("kbd_" + mParams.mLayoutSetName, "array",
                        mContext.getPackageName());
                return resId != 0 ? resId : R.array.kbd_qwerty;
        }
    }

    private Keyboard createKeyboard(final KeyboardId id) {
        final String[] rows = mContext.getResources().getStringArray(layoutResId(id.mElementId));
        final List<List<String>> tokens = new ArrayList<>();
        int fullWeight = 0;
        for (final String row : rows) {
            final List<String> keys = new ArrayList<>();
            int weight = 0;
            boolean hasSpace = false;
            for (final String token : row.trim().split("\\s+")) {
                if (token.isEmpty() || ("{lang}".equals(token) && !mParams.mLanguageSwitchKeyEnabled)
                        || ("{voice}".equals(token) && !mParams.mVoiceInputKeyEnabled)) continue;
                keys.add(token);
                hasSpace |= "{space}".equals(token);
                weight += weightOf(token);
            }
            tokens.add(keys);
            if (!hasSpace) fullWeight = Math.max(fullWeight, weight);
        }
        if (fullWeight == 0) fullWeight = 10 * WEIGHT_KEY;
        final int width = mParams.mKeyboardWidth;
        final int height = mParams.mKeyboardHeight;
        final float unit = (float) width / fullWeight;
        final int rowHeight = height / Math.max(1, tokens.size());
        final int horizontalGap = Math.max(2, (int) (unit * WEIGHT_KEY * 0.12f));
        final int verticalGap = Math.max(2, rowHeight / 7);
        final List<Key> keys = new ArrayList<>();
        for (int r = 0; r < tokens.size(); r++) {
            final List<String> row = tokens.get(r);
            int rowWeight = 0;
            for (final String token : row) rowWeight += weightOf(token);
            final int spaceWeight = Math.max(WEIGHT_SPACE_MIN, fullWeight - rowWeight + WEIGHT_SPACE_MIN);
            if (row.contains("{space}")) rowWeight = rowWeight - WEIGHT_SPACE_MIN + spaceWeight;
            float x = (width - rowWeight * unit) / 2;
            for (final String token : row) {
                final int w = "{space}".equals(token) ? spaceWeight : weightOf(token);
                final int left = Math.round(x);
                x += w * unit;
                keys.add(createKey(token, id, left, r * rowHeight, Math.round(x) - left, rowHeight,
                        horizontalGap, verticalGap));
            }
        }
        return new Keyboard(id, keys, width, height, Math.round(unit * WEIGHT_KEY));
    }

    private static int weightOf(final String token) {
        switch (token) {
            case "{shift}": case "{symbols_shift}": case "{delete}": case "{symbols}":
            case "{alpha}": case "{digital}": case "{enter}":
                return WEIGHT_WIDE;
            case "{space}":
                return WEIGHT_SPACE_MIN;
            default:
                return WEIGHT_KEY;
        }
    }

    private Key createKey(final String token, final KeyboardId id, final int x, final int y,
            final int width, final int height, final int horizontalGap, final int verticalGap) {
        final int bar = token.indexOf('|', 1);
        final String main = bar > 0 ? token.substring(0, bar) : token;
        final String alt = bar > 0 ? token.substring(bar + 1) : null;
        String hint = null;
        int longPressCode = 0;
        if (alt != null) {
            if ("{emoji}".equals(alt)) {
                hint = "\u263A";
                longPressCode = -11;
            } else {
                hint = alt;
                longPressCode = alt.codePointAt(0);
            }
        }
        final int element = id.mElementId;
        int code;
        String label;
        int background = Key.BACKGROUND_FUNCTIONAL;
        boolean customActionLabel = false;
        switch (main) {
            case "{shift}":
                code = -1;
                label = element == 3 || element == 4 ? "\u21EA" : id.isAlphabetShifted() ? "\u2B06" : "\u21E7";
                background = Key.BACKGROUND_SHIFT;
                break;
            case "{symbols_shift}":
                code = -1;
                label = element == KeyboardId.ELEMENT_SYMBOLS_SHIFTED ? "?123" : "=\\<";
                background = Key.BACKGROUND_SHIFT;
                break;
            case "{delete}":
                code = -5;
                label = "\u232B";
                background = Key.BACKGROUND_DELETE;
                break;
            case "{symbols}":
                code = -3;
                label = "?123";
                background = Key.BACKGROUND_SYMBOL_SWITCH;
                break;
            case "{alpha}":
                code = -3;
                label = "ABC";
                background = Key.BACKGROUND_SYMBOL_SWITCH;
                break;
            case "{digital}":
                code = -17;
                label = element == KeyboardId.ELEMENT_DIGITAL ? "ABC" : "1234";
                background = Key.BACKGROUND_SYMBOL_SWITCH;
                break;
            case "{space}":
                code = ' ';
                label = mTexts.getText(KeyboardTextsSet.LABEL_LANGUAGE);
                background = Key.BACKGROUND_SPACEBAR;
                break;
            case "{enter}":
                code = '\n';
                final EditorInfo ei = id.mEditorInfo;
                customActionLabel = ei != null && ei.actionLabel != null;
                label = customActionLabel ? ei.actionLabel.toString() : actionLabel(id.imeAction());
                background = Key.BACKGROUND_ACTION;
                break;
            case "{lang}":
                code = -10;
                label = "\uD83C\uDF10";
                break;
            case "{voice}":
                code = -7;
                label = "\uD83C\uDFA4";
                break;
            case "{emoji}":
                code = -11;
                label = "\u263A";
                break;
            default:
                background = Key.BACKGROUND_NORMAL;
                label = "{currency}".equals(main) ? mTexts.getText(KeyboardTextsSet.KEYSPEC_CURRENCY) : main;
                if (id.isAlphabetShifted()) label = label.toUpperCase(id.mLocale);
                code = label.codePointCount(0, label.length()) == 1 ? label.codePointAt(0) : Key.CODE_OUTPUT_TEXT;
        }
        return new Key(code, label, code == Key.CODE_OUTPUT_TEXT ? label : null, hint, longPressCode,
                background, customActionLabel, x, y, width, height, horizontalGap, verticalGap);
    }

    private static String actionLabel(final int imeAction) {
        if ((imeAction & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) return "\u23CE";
        switch (imeAction & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO: return "Go";
            case EditorInfo.IME_ACTION_SEARCH: return "Search";
            case EditorInfo.IME_ACTION_SEND: return "Send";
            case EditorInfo.IME_ACTION_NEXT: return "Next";
            case EditorInfo.IME_ACTION_DONE: return "Done";
            case EditorInfo.IME_ACTION_PREVIOUS: return "Prev";
            default: return "\u23CE";
        }
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(final Context context, final EditorInfo editorInfo) {
            mContext = context;
            mParams.mEditorInfo = editorInfo;
        }

        public Builder setKeyboardGeometry(final int keyboardWidth, final int keyboardHeight) {
            mParams.mKeyboardWidth = keyboardWidth;
            mParams.mKeyboardHeight = keyboardHeight;
            return this;
        }

        public Builder setSubtype(final InputMethodSubtype subtype) {
            mParams.mSubtype = subtype;
            if (subtype != null) {
                final String name = subtype.getExtraValueOf("KeyboardLayoutSet");
                if (name != null && !name.isEmpty()) mParams.mLayoutSetName = name;
                final Locale locale = LocaleUtils.constructLocaleFromString(subtype.getLocale());
                if (locale != null && !locale.getLanguage().isEmpty()) mParams.mLocale = locale;
            }
            return this;
        }

        public Builder setVoiceInputKeyEnabled(final boolean enabled) {
            mParams.mVoiceInputKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(mContext, mParams);
        }
    }
}
