/*
 * Shows the gender step. onShow sets the header and, on the first show only, builds a themed
 * ScreenGenderView; its clicks pass the chosen gender to the listener and then ask it to refresh
 * the screen.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenGenderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GenderScreen extends BaseScreen {
    /**
     * Null until the first onShow, so getScreenView returns null before then.
     */
    private ScreenGenderView genderView;

    public GenderScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        super(context, headCreationView, listener, keyboardMode);
    }

    private final void setupGenderView() {
        ScreenGenderView screenGenderView = new ScreenGenderView(getContext());
        this.genderView = screenGenderView;
        screenGenderView.setTheme(isKeyboardMode());
        final class GenderClickCallback extends Lambda implements Function1 {
            GenderClickCallback() {
                super(1);
            }

            /**
             * The boolean goes straight to the listener's onGenderSelected, and the refresh comes
             * after the gender is recorded.
             */
            public final void onGenderClicked(boolean isMale) {
                GenderScreen.this.getListener().onGenderSelected(isMale);
                GenderScreen.this.getListener().refreshScreen();
            }

            @Override
            public Object invoke(Object isMale) {
                onGenderClicked((Boolean) isMale);
                return Unit.INSTANCE;
            }
        }
        this.genderView.setGenderClickListener(new GenderClickCallback());
    }

    @Override
    protected String getScreenName() {
        return "head_creation_gender_selection";
    }

    @Override
    public View getScreenView() {
        return this.genderView;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShow() {
        getHeadCreationView().setTitleText(R.string.genderTitle);
        getHeadCreationView().showBackButton();
        getHeadCreationView().clearPreviewLoading();
        if (this.genderView == null) {
            setupGenderView();
        }
    }
}
