package com.android.inputmethod.indic;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.LocaleUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The keyboard's current subtype (language and layout, set from the chosen language) and the
 * shortcut keyboard (a voice input method) the shortcut key switches to.
 */
public final class SubtypeSwitcher {
    private static final String DEFAULT_LOCALE = "en_US";
    private static final String DEFAULT_EXTRA_VALUE =
            "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
    private static final SubtypeSwitcher sInstance = new SubtypeSwitcher();

    private InputMethodManager mImm;
    private InputMethodSubtype mCurrentSubtype;
    private InputMethodInfo mShortcutInputMethodInfo;
    private InputMethodSubtype mShortcutSubtype;

    public static SubtypeSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sInstance.updateShortcutIme();
    }

    /** Makes this the keyboard's subtype, and looks again for the shortcut keyboard. */
    public void updateShortcutIMEManually(final InputMethodSubtype subtype) {
        mCurrentSubtype = subtype;
        updateShortcutIme();
    }

    private void updateShortcutIme() {
        mShortcutInputMethodInfo = null;
        mShortcutSubtype = null;
        if (mImm == null) return;
        final Map<InputMethodInfo, List<InputMethodSubtype>> shortcuts =
                mImm.getShortcutInputMethodsAndSubtypes();
        for (final Map.Entry<InputMethodInfo, List<InputMethodSubtype>> entry : shortcuts.entrySet()) {
            mShortcutInputMethodInfo = entry.getKey();
            mShortcutSubtype = entry.getValue().isEmpty() ? null : entry.getValue().get(0);
            break;
        }
    }

    public InputMethodSubtype getCurrentSubtype() {
        if (mCurrentSubtype == null) {
            mCurrentSubtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
                    .setSubtypeLocale(DEFAULT_LOCALE)
                    .setSubtypeMode("keyboard")
                    .setSubtypeExtraValue(DEFAULT_EXTRA_VALUE)
                    .build();
        }
        return mCurrentSubtype;
    }

    public Locale getCurrentSubtypeLocale() {
        final Locale locale = LocaleUtils.constructLocaleFromString(getCurrentSubtype().getLocale());
        return locale != null ? locale : Locale.US;
    }

    public String getCombiningRulesExtraValueOfCurrentSubtype() {
        return getCurrentSubtype().getExtraValueOf("CombiningRules");
    }

    public boolean isShortcutImeReady() {
        return mShortcutInputMethodInfo != null;
    }

    public void switchToShortcutIME(final InputMethodService context) {
        if (mShortcutInputMethodInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        context.switchInputMethod(mShortcutInputMethodInfo.getId(), mShortcutSubtype);
    }
}
