package com.android.inputmethod.indic;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/** What kind of field the editor is, read from its EditorInfo. */
public final class InputAttributes {
    public final String mTargetApplicationPackageName;
    public final int mInputType;
    public final int mImeOptions;
    public final boolean mInputTypeNoAutoCorrect;
    /** A password field (text, web or number password). */
    public final boolean mIsPasswordField;
    /** A visible-password field. */
    public final boolean mIsPasswordField2;
    public final boolean mIsSearch;
    public final boolean mIsWeb;
    public final boolean mIsUri;
    public final boolean mIsEmail;
    public final boolean mIsPhone;
    public final boolean mIsDate;
    /** The editor asked not to learn from what is typed. */
    public final boolean mIsIncognito;
    /** Plain text where suggestions, languages and content make sense. */
    public final boolean mIsGeneralTextInput;
    public final boolean mShouldShowSuggestions;
    public final boolean mApplicationSpecifiedCompletionOn;
    public final boolean mShouldInsertSpacesAutomatically;
    public final boolean canUseLanguage;
    public final boolean canShowGifAndStickerIcon;
    /** The top strip (suggestions and its icons) shows everywhere but in password fields. */
    public final boolean canShowSuggestionStrip;
    /** "CLASS-VARIATION", e.g. "TEXT-EMAIL_ADDRESS". */
    public final String mInputTypeString;
    /** "ACTION-CLASS-VARIATION-hint", e.g. "SEARCH-TEXT-NORMAL-Search apps". */
    public final String fieldTypeWithHint;

    private final EditorInfo mEditorInfo;

    public InputAttributes(final EditorInfo editorInfo, final boolean isFullscreenMode,
            final String packageNameForPrivateImeOptions) {
        mEditorInfo = editorInfo;
        mTargetApplicationPackageName = editorInfo != null ? editorInfo.packageName : null;
        final int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        mInputType = inputType;
        mImeOptions = editorInfo != null ? editorInfo.imeOptions : EditorInfo.IME_NULL;
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        final boolean isText = inputClass == InputType.TYPE_CLASS_TEXT;
        mIsPasswordField = (isText && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                || (inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mIsPasswordField2 = isText && variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        mIsEmail = isText && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        mIsWeb = isText && (variation == InputType.TYPE_TEXT_VARIATION_URI
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        mIsUri = isText && variation == InputType.TYPE_TEXT_VARIATION_URI;
        mIsPhone = inputClass == InputType.TYPE_CLASS_PHONE;
        mIsDate = inputClass == InputType.TYPE_CLASS_DATETIME;
        mIsSearch = (mImeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH
                || (isText && variation == InputType.TYPE_TEXT_VARIATION_FILTER);
        mIsIncognito = (mImeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        final boolean noSuggestions = (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
        final boolean autoComplete = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
        // Single-line fields are corrected only when they ask for it.
        mInputTypeNoAutoCorrect = !isText || noSuggestions
                || ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0
                && (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0);
        mIsGeneralTextInput = isText && !mIsPasswordField && !mIsPasswordField2 && !mIsEmail
                && variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        mShouldShowSuggestions = isText && !mIsPasswordField && !mIsPasswordField2 && !noSuggestions
                && variation != InputType.TYPE_TEXT_VARIATION_URI;
        mApplicationSpecifiedCompletionOn = autoComplete && isFullscreenMode;
        mShouldInsertSpacesAutomatically = mIsGeneralTextInput && !mIsWeb;
        canUseLanguage = mIsGeneralTextInput && !mIsIncognito;
        canShowGifAndStickerIcon = mIsGeneralTextInput && !mIsIncognito && !mIsSearch;
        canShowSuggestionStrip = !mIsPasswordField && !mIsPasswordField2;
        mInputTypeString = className(inputClass) + '-' + variationName(inputClass, variation);
        final CharSequence hint = editorInfo != null ? editorInfo.hintText : null;
        fieldTypeWithHint = actionName(mImeOptions) + '-' + mInputTypeString + '-' + (hint != null ? hint : "");
    }

    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    /** The editor takes no text input (TYPE_NULL), e.g. a terminal taking raw key events. */
    public boolean isTypeNull() {
        return mInputType == InputType.TYPE_NULL;
    }

    /** Password fields and fields that ask for no learning. */
    public boolean isSecureField() {
        return mIsPasswordField || mIsPasswordField2 || mIsIncognito;
    }

    public boolean isJustSecureAndNotIncognito() {
        return (mIsPasswordField || mIsPasswordField2) && !mIsIncognito;
    }

    /** The editor's action (EditorInfo.IME_ACTION_*), or IME_ACTION_NONE when enter just types. */
    public int toIMEOptionsString() {
        if ((mImeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) return EditorInfo.IME_ACTION_NONE;
        return mImeOptions & EditorInfo.IME_MASK_ACTION;
    }

    private static String actionName(final int imeOptions) {
        switch (imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_NONE: return "NONE";
            case EditorInfo.IME_ACTION_GO: return "GO";
            case EditorInfo.IME_ACTION_SEARCH: return "SEARCH";
            case EditorInfo.IME_ACTION_SEND: return "SEND";
            case EditorInfo.IME_ACTION_NEXT: return "NEXT";
            case EditorInfo.IME_ACTION_DONE: return "DONE";
            case EditorInfo.IME_ACTION_PREVIOUS: return "PREVIOUS";
            default: return "UNSPECIFIED";
        }
    }

    private static String className(final int inputClass) {
        switch (inputClass) {
            case InputType.TYPE_CLASS_TEXT: return "TEXT";
            case InputType.TYPE_CLASS_NUMBER: return "NUMBER";
            case InputType.TYPE_CLASS_PHONE: return "PHONE";
            case InputType.TYPE_CLASS_DATETIME: return "DATETIME";
            default: return "NULL";
        }
    }

    private static String variationName(final int inputClass, final int variation) {
        if (inputClass != InputType.TYPE_CLASS_TEXT) return variation == 0 ? "NORMAL" : "VARIATION" + (variation >> 4);
        switch (variation) {
            case InputType.TYPE_TEXT_VARIATION_URI: return "URI";
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: return "EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT: return "EMAIL_SUBJECT";
            case InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE: return "SHORT_MESSAGE";
            case InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE: return "LONG_MESSAGE";
            case InputType.TYPE_TEXT_VARIATION_PERSON_NAME: return "PERSON_NAME";
            case InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS: return "POSTAL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_PASSWORD: return "PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: return "VISIBLE_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT: return "WEB_EDIT_TEXT";
            case InputType.TYPE_TEXT_VARIATION_FILTER: return "FILTER";
            case InputType.TYPE_TEXT_VARIATION_PHONETIC: return "PHONETIC";
            case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS: return "WEB_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD: return "WEB_PASSWORD";
            default: return "NORMAL";
        }
    }
}
