package com.quadarix.smart_suggestions.domain;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Operations the smart suggestion code asks of the host; those taking a Continuation return Object
 * and report through that continuation.
 */
public interface SmartSuggestionActions {
    int getKeyboardHeight();

    void hideTopBars(boolean isFromSuggestionStrip, boolean shouldAnimate);

    boolean isAppInForeground();

    Object requestUserPermission(Continuation continuation);

    void hideKeyboard();

    void logClickedArrowToCollapse();

    void onDismissButtonClicked();

    void setKeyboardVisibility(boolean shouldForceOpen, fn.a_2 callback);

    void showTopBars();

    CalsaRenController getAdServiceInstance();

    void onClipboardViewed();

    Object getMiAds(String query, int count, Continuation continuation);

    boolean hasUserAcceptedTermsOfUser();

    void setDirectSharingAttributes(List<String> values, String name, long firstTime, long secondTime, Integer count, String firstTag, String secondTag);

    /**
     * Returns a String rather than a boolean; the interface does not fix what it holds.
     */
    String isValidSmartSuggestionConfiguration(Context context, boolean flag);

    void onWordSmartSuggetionClicked(String text, String label, String source, int position, String extra, Boolean flag);

    void onWordSmartSuggetionDisplayed(String text, String label, String source, int position, String extra, Boolean flag);

    void commitTextBullet(String text);

    boolean hasUserRespondedToTermsOfUser();

    void launchPrivacyPolicyDialog();

    void onTopClipTap(String clipboardText);

    Object getuserAgeAndGender(Continuation<? super String> continuation);

    Object getuserAgeGroupAndGender(Continuation<? super String> continuation);

    void postProcessPrivacyPolicy(String query, boolean isNightMode);

    void onCopiedClipShownOnTopRow(String clipboardText);

    Context getLocale(Context context);

    String getFieldTypeWithHint();

    Object getObmeRenDbFileURI(Continuation<? super String> continuation);

    boolean isLightTheme();

    boolean isQA();
}
