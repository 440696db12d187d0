/*
 * Base for each head-creation screen. It holds the activity, the shared HeadCreationView, the
 * listener and the keyboard flag, and defines the lifecycle hooks a host calls, most of them empty
 * by default. Subclasses supply a screen name and view; the base derives the analytics name from
 * them and logs a landing event before showing the screen.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.events.HeadEvents;
import com.quadarix.bobblesdk.headcreation.model.api.ApiHead;
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse;
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState;

public abstract class BaseScreen {
    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    private final boolean keyboardMode;
    private final HeadCreationListener listener;

    public BaseScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.keyboardMode = keyboardMode;
    }

    public AppCompatActivity getContext() {
        return this.context;
    }

    public HeadCreationView getHeadCreationView() {
        return this.headCreationView;
    }

    public HeadCreationListener getListener() {
        return this.listener;
    }

    /**
     * The prefix follows the listener's keyboard flag, not this screen's keyboardMode field; in
     * the keyboard, a screen named head_creation_gender_selection reports
     * kb_head_creation_gender_selection.
     */
    public final String getAnalyticsName() {
        return (getListener().isKeyboard() ? "kb" : "app") + '_' + getScreenName();
    }

    protected abstract String getScreenName();

    public abstract View getScreenView();

    public boolean isKeyboardMode() {
        return this.keyboardMode;
    }

    // Logs the landing event for this screen, then shows it
    public final void logHeadSelected(long elapsedTime) {
        ApiHead head;
        HeadCreationState headState = getListener().getHeadState();
        HeadEvents headEvents = HeadEvents.INSTANCE;
        String analyticsName = getAnalyticsName();
        HeadResponse headResponse = headState.getResponse();
        // The server head id is null when there is no response yet or the response carries no
        // head; the other values come straight from the head state.
        headEvents.logHeadCreationLanded(analyticsName, (headResponse == null || (head = headResponse.getHead()) == null) ? null : head.getId(), headState.getId(), elapsedTime, headState.getException(), getListener().isKeyboard(), headState.getTag(), headState.getRelation(), headState.getName(), headState.source());
        // onShow runs after logging, so the event records the state as it was on arrival.
        onShow();
    }

    public void onAttach() {
    }

    public void onCameraCancelled() {
    }

    public void onDetach() {
    }

    public void onFileSelected(Uri fileUri) {
    }

    public abstract void onPause();

    public void onResume() {
    }

    public abstract void onShow();

    public void onStart() {
    }

    public void onStop() {
    }
}
