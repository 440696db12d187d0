/*
 * Callbacks the head-creation screens use to reach their host: read the shared head state and
 * keyboard flag, report selections, images and tokens, and move the flow with next, back, retry,
 * skip or refresh.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import android.net.Uri;

import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState;

public interface HeadCreationListener {
    BobbleHeadCreator.InitialSource getInitialSource();

    HeadCreationState getHeadState();

    boolean isKeyboard();

    void onBack();

    void onCameraOpened();

    void onGenderSelected(boolean isMale);

    void onHeadCreationDone();

    void onImageCaptured(Uri uri);

    void onImageImported(Uri uri);

    void onNext();

    void onOptionSelected(String optionId);

    void onRetry();

    void onSkip();

    void onTokenReceived(String token);

    void refreshScreen();
}
