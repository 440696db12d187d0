package com.android.inputmethod.accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.SuggestedWords;
import android.text.InputType;

/**
 * What the keyboard tells a screen reader: that password keys are not spoken, and which word an
 * auto-correction will put in place of the typed one.
 */
public final class AccessibilityUtils {
    private static final AccessibilityUtils sInstance = new AccessibilityUtils();
    private AccessibilityManager mAccessibilityManager;
    private String mAutoCorrectionWord;
    private String mTypedWord;

    public static AccessibilityUtils getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance.mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean isTouchExplorationEnabled() {
        return mAccessibilityManager != null && mAccessibilityManager.isEnabled()
                && mAccessibilityManager.isTouchExplorationEnabled();
    }

    public void onStartInputViewInternal(View view, EditorInfo editorInfo, boolean restarting) {
        if (editorInfo != null && isPassword(editorInfo.inputType)) {
            view.announceForAccessibility(view.getContext().getString(ai.mint.keyboard.R.string.kengine_password_keys_not_spoken));
        }
    }

    private static boolean isPassword(int inputType) {
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setAutoCorrection(SuggestedWords suggestedWords, String typedWord) {
        if (suggestedWords.mWillAutoCorrect) {
            mAutoCorrectionWord = suggestedWords.getWord(SuggestedWords.INDEX_OF_AUTO_CORRECTION);
            mTypedWord = typedWord;
        } else {
            mAutoCorrectionWord = null;
            mTypedWord = null;
        }
    }
}
