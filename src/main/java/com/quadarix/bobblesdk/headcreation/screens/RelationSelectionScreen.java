/*
 * Offers relationship choices for the head being created and reports the pick to the
 * HeadCreationListener. onShow builds the HeadOptionsView once, then loads options from
 * HeadOptionsBuilder.fromRelationships for the gender read from the listener's head state tag,
 * reloading only when that gender differs from the last load. Picking an option passes its id to
 * onTokenReceived and then calls refreshScreen. The option span is sized from the HeadCreationView
 * screen container height once the view has a layout.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.pojo.HeadOptionsBuilder;
import com.quadarix.bobblesdk.headcreation.screens.view.HeadOptionsView;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RelationSelectionScreen extends BaseScreen {

    private final AppCompatActivity activity;
    private final HeadCreationView headCreationView;
    private final com.quadarix.bobblesdk.headcreation.screens.HeadCreationListener listener;
    private final boolean darkTheme;
    private HeadOptionsView headOptionsView;
    /**
     * Null until the first onShow, so the first call always loads data; afterwards it records the
     * gender of the last loaded list.
     */
    private Boolean previousMale;

    public RelationSelectionScreen(AppCompatActivity activity, HeadCreationView headCreationView, HeadCreationListener listener, boolean isKeyboardMode) {
        super(activity, headCreationView, listener, isKeyboardMode);
        this.activity = activity;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = isKeyboardMode;
    }

    private final void createHeadOptionsView() {
        headOptionsView = new HeadOptionsView(getContext());
        headOptionsView.init(isKeyboardMode(),false);

        // adjustSpan runs at once only if the view is already laid out with no layout pending;
        // otherwise it waits for the next layout change.
        if (ViewCompat.isLaidOut(headOptionsView) && ! headOptionsView.isLayoutRequested()) {

            headOptionsView.adjustSpan(getHeadCreationView().getScreenContainerHeight());

        } else {
            headOptionsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Removing itself first makes the span adjustment run only on the first layout
                    // change, not on every later resize.
                    view.removeOnLayoutChangeListener(this);

                    headOptionsView.adjustSpan(getHeadCreationView().getScreenContainerHeight());
                }
            });
        }
        // Function2 is the Kotlin function type setOptionSelectedListener expects; invoke forwards
        // to onOptionSelected and returns Unit.INSTANCE. The title argument is not used.
        headOptionsView.setOptionSelectedListener(new Function2<String, String, Unit>(){
            public final void onOptionSelected(String id, String title) {
                getListener().onTokenReceived(id);
                getListener().refreshScreen();
            }

            @Override
            public Unit invoke(String id, String title) {
                onOptionSelected(id, title);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public AppCompatActivity getContext() {
        return activity;
    }

    @Override
    public HeadCreationView getHeadCreationView() {
        return headCreationView;
    }

    @Override
    public HeadCreationListener getListener() {
        return listener;
    }

    @Override
    protected String getScreenName() {
        return "head_creation_relation_selection";
    }

    @Override
    public View getScreenView() {
        return headOptionsView;
    }

    @Override
    public boolean isKeyboardMode() {
        return darkTheme;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onShow() {
        if (headOptionsView == null) {
            createHeadOptionsView();
        }

        // Only the exact tag "male" gives true; any other tag, including null, gives false.
        boolean gender = Objects.equals(getListener().getHeadState().getTag(), "male");
        if (! Objects.equals(previousMale, gender)) {
            previousMale = gender;
            headOptionsView.setData(HeadOptionsBuilder.Companion.fromRelationships(
                    getContext(), gender, isKeyboardMode()
            ));
        }
        getHeadCreationView().setTitleText(R.string.relationSelectionTitle);

        getHeadCreationView().showBackButton();

        getHeadCreationView().clearPreviewLoading();
    }
}
