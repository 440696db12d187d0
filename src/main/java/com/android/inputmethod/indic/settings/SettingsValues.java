package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SubtypeSwitcher;

import java.util.Locale;

/** The settings in force for one editor, read once when input starts. */
public final class SettingsValues {
    public final Locale mLocale;
    public final InputAttributes mInputAttributes;
    /** Styled fonts are for general text only (not passwords, e-mail, URLs, numbers). */
    public final boolean canNotUseFont;
    public final SpacingAndPunctuations mSpacingAndPunctuations;
    public int mDisplayOrientation;
    public final boolean mHasHardwareKeyboard;

    public final boolean mAutoCap;
    public final boolean mUseDoubleSpacePeriod;
    public final int mDoubleSpacePeriodTimeout;
    public final boolean mShowSuggestions;
    public final boolean mBigramPredictionEnabled;
    public final boolean mUsePersonalizedDicts;
    public final boolean mUseContactsDict;
    public final boolean mBlockPotentiallyOffensive;
    public final boolean mAutoCorrectionEnabledPerUserSettings;
    public final float mAutoCorrectionThreshold;
    public final boolean mShowsVoiceInputKey;
    public final boolean mPhraseGestureEnabled;
    public final boolean mGestureInputEnabled;
    public final boolean mGestureTrailEnabled;
    public final boolean mGestureFloatingPreviewTextEnabled;
    public final boolean mSlidingKeyInputPreviewEnabled;
    public final boolean mShouldShowUiToAcceptTypedWord;
    public final int mTextHighlightColorForAddToDictionaryIndicator;
    public final int[] mAdditionalFeaturesSettingValues = new int[0];

    public final boolean mSoundOn;
    public final boolean mVibrateOn;
    public final int mKeypressVibrationDuration;
    public final int mKeyLongpressTimeout;
    public final boolean mKeyBorderEnabled;
    public final boolean mTopKeyEnabled;
    public final String mEmojiNumberMode;

    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay;
    public final boolean mHasCustomKeyPreviewAnimationParams;
    public final float mKeyPreviewShowUpStartXScale;
    public final float mKeyPreviewShowUpStartYScale;
    public final int mKeyPreviewShowUpDuration;
    public final float mKeyPreviewDismissEndXScale;
    public final float mKeyPreviewDismissEndYScale;
    public final int mKeyPreviewDismissDuration;

    private final int mTargetSdkVersion;

    SettingsValues(final Context context, final SharedPreferences prefs, final Settings settings,
            final Locale locale, final InputAttributes inputAttributes) {
        mLocale = locale != null ? locale : Locale.US;
        mInputAttributes = inputAttributes != null ? inputAttributes : new InputAttributes(null, false, null);
        canNotUseFont = !mInputAttributes.mIsGeneralTextInput;
        mSpacingAndPunctuations = new SpacingAndPunctuations(mLocale);
        final Configuration conf = context.getResources().getConfiguration();
        mDisplayOrientation = conf.orientation;
        mHasHardwareKeyboard = Settings.readHasHardwareKeyboard(conf);

        mAutoCap = prefs.getBoolean("auto_cap", true);
        mUseDoubleSpacePeriod = prefs.getBoolean("pref_key_use_double_space_period", true);
        mDoubleSpacePeriodTimeout = 1100;
        mShowSuggestions = prefs.getBoolean("show_suggestions", true);
        mBigramPredictionEnabled = mShowSuggestions && prefs.getBoolean("next_word_prediction", true);
        mUsePersonalizedDicts = prefs.getBoolean("pref_key_personalization", true);
        mUseContactsDict = true;
        mBlockPotentiallyOffensive = true;
        final int autoCorrectMode = settings.getAutoCorrectModeIndex();
        mAutoCorrectionEnabledPerUserSettings = autoCorrectMode != 0 && !mInputAttributes.mInputTypeNoAutoCorrect;
        mAutoCorrectionThreshold = autoCorrectMode == 3 ? 0.067f : autoCorrectMode == 2 ? 0.185f : 0.5f;
        // Only when a voice input method is there to hand over to; otherwise the keyboard's own mic panel opens
        mShowsVoiceInputKey = SubtypeSwitcher.getInstance().isShortcutImeReady()
                && !mInputAttributes.mIsPasswordField && !mInputAttributes.mIsPasswordField2;
        mGestureInputEnabled = true;
        mPhraseGestureEnabled = true;
        mGestureTrailEnabled = true;
        mGestureFloatingPreviewTextEnabled = true;
        mSlidingKeyInputPreviewEnabled = true;
        mShouldShowUiToAcceptTypedWord = false;
        mTextHighlightColorForAddToDictionaryIndicator = Color.argb(0x40, 0x33, 0xB5, 0xE5);

        mSoundOn = settings.readBooleanSetting("keySound", false);
        final String vibrationMode = settings.readStringSetting("vibrationMode", "off");
        mVibrateOn = !"off".equalsIgnoreCase(vibrationMode);
        final int customDuration = settings.readIntSetting("customVibrationDuration", -1);
        mKeypressVibrationDuration = "custom".equalsIgnoreCase(vibrationMode) && customDuration > 0 ? customDuration : -1;
        mKeyLongpressTimeout = settings.readIntSetting("longPressDuration", 300);
        mKeyBorderEnabled = settings.readBooleanSetting("keyBorderEnabled", false);
        mTopKeyEnabled = settings.readBooleanSetting("topKeyEnabled", true);
        mEmojiNumberMode = settings.readStringSetting("emojiNumberMode", "dynamic");

        mKeyPreviewPopupOn = settings.readBooleanSetting("keyPopupEnabled", true);
        mKeyPreviewPopupDismissDelay = Settings.readKeyPreviewPopupDismissDelay(prefs, context.getResources());
        mHasCustomKeyPreviewAnimationParams = false;
        mKeyPreviewShowUpStartXScale = 0.7f;
        mKeyPreviewShowUpStartYScale = 0.7f;
        mKeyPreviewShowUpDuration = 17;
        mKeyPreviewDismissEndXScale = 1.0f;
        mKeyPreviewDismissEndYScale = 0.6f;
        mKeyPreviewDismissDuration = 53;

        int targetSdk = Build.VERSION.SDK_INT;
        try {
            if (mInputAttributes.mTargetApplicationPackageName != null) {
                final ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(mInputAttributes.mTargetApplicationPackageName, 0);
                targetSdk = info.targetSdkVersion;
            }
        } catch (Exception e) {
            // An editor whose package is unknown is taken as up to date.
        }
        mTargetSdkVersion = targetSdk;
    }

    public boolean isSuggestionsEnabledPerUserSettings() {
        return mShowSuggestions;
    }

    public boolean isApplicationSpecifiedCompletionsOn() {
        return mInputAttributes.mApplicationSpecifiedCompletionOn;
    }

    public boolean needsToLookupSuggestions() {
        return mInputAttributes.mShouldShowSuggestions
                && (mAutoCorrectionEnabledPerUserSettings || isSuggestionsEnabledPerUserSettings());
    }

    public boolean getIsAutoCorrectSettingsEnabled() {
        return mAutoCorrectionEnabledPerUserSettings;
    }

    public boolean shouldInsertSpacesAutomatically() {
        return mInputAttributes.mShouldInsertSpacesAutomatically;
    }

    /** Apps built for Android before Jelly Bean take a line feed as a key event, not as text. */
    public boolean isBeforeJellyBean() {
        return mTargetSdkVersion < Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Editors that lose text when a word is resumed for correction: web fields of apps before Jelly Bean. */
    public boolean isBrokenByRecorrection() {
        return mInputAttributes.mIsWeb && isBeforeJellyBean();
    }

    public boolean isSameInputType(final EditorInfo editorInfo) {
        return editorInfo != null && editorInfo.inputType == mInputAttributes.mInputType;
    }

    public boolean isWordSeparator(final int code) {
        return mSpacingAndPunctuations.isWordSeparator(code);
    }

    public boolean isWordConnector(final int code) {
        return mSpacingAndPunctuations.isWordConnector(code);
    }

    public boolean isWordCodePoint(final int code) {
        return mSpacingAndPunctuations.isWordCodePoint(code);
    }

    public boolean isUsuallyPrecededBySpace(final int code) {
        return mSpacingAndPunctuations.isUsuallyPrecededBySpace(code);
    }

    public boolean isUsuallyFollowedBySpace(final int code) {
        return mSpacingAndPunctuations.isUsuallyFollowedBySpace(code);
    }

    public boolean isLanguageSwitchKeyEnabled() {
        return mInputAttributes.canUseLanguage;
    }

    public String dump() {
        return "locale=" + mLocale + " orientation=" + mDisplayOrientation + " autoCap=" + mAutoCap
                + " doubleSpacePeriod=" + mUseDoubleSpacePeriod + " suggestions=" + mShowSuggestions
                + " bigram=" + mBigramPredictionEnabled + " autoCorrect=" + mAutoCorrectionEnabledPerUserSettings
                + "/" + mAutoCorrectionThreshold + " sound=" + mSoundOn + " vibrate=" + mVibrateOn
                + " longPress=" + mKeyLongpressTimeout + " keyPreview=" + mKeyPreviewPopupOn
                + " gesture=" + mGestureInputEnabled + " " + mSpacingAndPunctuations.dump()
                + " field=" + mInputAttributes.fieldTypeWithHint;
    }
}
