/*
 * Shows the processing step of head creation. onShow builds the ScreenProcessingView on first use,
 * sets the title, clears the preview loading state, hides the back button and starts the
 * HeadCreationView progress bar for the HeadCreationPrefs loading-screen timeout. When that
 * animation reports its end, the listener's refreshScreen is called. onPause calls
 * removeAnimationListener and onResume calls endProgressAnimation on the same HeadCreationView, so
 * the end callback registered in onShow is tied to that view's animation.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobblesdk.headcreation.custom.CircularProgressBar;
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenProcessingView;

public final class ProcessingScreen extends BaseScreen {

    /**
     * The constructor hands all four arguments to BaseScreen and also keeps its own copies, which
     * the overridden getters return.
     */
    private final AppCompatActivity activity;
    private final HeadCreationView headCreationView;

    private final com.quadarix.bobblesdk.headcreation.screens.HeadCreationListener listener;

    /**
     * Holds the isKeyboardMode argument; isKeyboardMode() returns it, and the view theme is set
     * from it.
     */
    private final boolean darkTheme;
    private ScreenProcessingView processingView;

    public ProcessingScreen(AppCompatActivity activity, HeadCreationView headCreationView, com.quadarix.bobblesdk.headcreation.screens.HeadCreationListener listener, boolean isKeyboardMode) {
        super(activity, headCreationView, listener, isKeyboardMode);
        this.activity = activity;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = isKeyboardMode;
    }

    /**
     * Runs from the progress bar's end callback set up in onShow and hands control back through
     * the listener's refreshScreen.
     */
    private static final void onProgressAnimationEnd(ProcessingScreen screen) {
        screen.getListener().refreshScreen();
    }

    private void createProcessingView() {
        processingView = new ScreenProcessingView(getContext());
        processingView.setTheme(isKeyboardMode());
    }

    @Override
    public AppCompatActivity getContext() {
        return activity;
    }

    @Override
    public com.quadarix.bobblesdk.headcreation.custom.HeadCreationView getHeadCreationView() {
        return headCreationView;
    }


    @Override
    public com.quadarix.bobblesdk.headcreation.screens.HeadCreationListener getListener() {
        return listener;
    }

    @Override
    protected String getScreenName() {
        return "head_creation_processing_screen";
    }

    @Override
    public View getScreenView() {
        return processingView;
    }

    @Override
    public boolean isKeyboardMode() {
        return darkTheme;
    }

    @Override
    public void onPause() {
        getHeadCreationView().removeAnimationListener();
    }

    @Override
    public void onResume() {
        getHeadCreationView().endProgressAnimation();
    }

    @Override
    public void onShow() {
        // The view is built once and reused on later onShow calls, so getScreenView returns null
        // until the first onShow.
        if (processingView == null) {
            createProcessingView();
        }
        getHeadCreationView().setTitleText(R.string.processingTitle);
        getHeadCreationView().clearPreviewLoading();
        getHeadCreationView().hideBackButton();
        getHeadCreationView().startProgressBarAnimation(HeadCreationPrefs.getLoadingScreenTimeout(), new CircularProgressBar.AnimationEndListener() {
            @Override
            public final void onEnd() {
                ProcessingScreen.onProgressAnimationEnd(ProcessingScreen.this);
            }
        });
    }
}
