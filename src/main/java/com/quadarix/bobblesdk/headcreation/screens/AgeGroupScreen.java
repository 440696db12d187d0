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
import kotlin.jvm.internal.Lambda;

/**
 * Keeps its own copies of the constructor arguments and overrides the getters to return them.
 */
public final class AgeGroupScreen extends BaseScreen {
    private HeadOptionsView headOptionsView;
    private Boolean isMale;
    private final AppCompatActivity context2;
    private final HeadCreationView headCreationView2;
    private final HeadCreationListener listener2;
    private final boolean keyboardMode2;

    public AgeGroupScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        super(context, headCreationView, listener, keyboardMode);
        this.context2 = context;
        this.headCreationView2 = headCreationView;
        this.listener2 = listener;
        this.keyboardMode2 = keyboardMode;
    }

    public static final HeadOptionsView access$getHeadOptionsView$p(AgeGroupScreen screen) {
        return screen.headOptionsView;
    }

    private final void setupHeadOptionsView() {
        // Created on the first show, so getScreenView returns null until then.
        HeadOptionsView headOptionsView = new HeadOptionsView(getContext());
        this.headOptionsView = headOptionsView;
        headOptionsView.init(isKeyboardMode(), false);
        HeadOptionsView headOptionsView2 = this.headOptionsView;
        // The span can only be measured once the view is laid out. Otherwise it is deferred to the
        // first layout pass.
        if (ViewCompat.isLaidOut(headOptionsView2) && !headOptionsView2.isLayoutRequested()) {
            HeadOptionsView headOptionsView3 = this.headOptionsView;
            headOptionsView3.adjustSpan();
            HeadOptionsView headOptionsView4 = this.headOptionsView;
            Number span = headOptionsView4.getSpan();
            // Orientation changes only when more than one column fits.
            if (span != null && span.intValue() > 1) {
                HeadOptionsView headOptionsView5 = this.headOptionsView;
                headOptionsView5.setOrientation(1);
            }
        } else {
            // Adjust the span once the view has been laid out
            headOptionsView2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the adjustment runs on one layout pass only.
                    view.removeOnLayoutChangeListener(this);
                    HeadOptionsView headOptionsView6 = AgeGroupScreen.this.headOptionsView;
                    headOptionsView6.adjustSpan();
                    HeadOptionsView headOptionsView7 = AgeGroupScreen.this.headOptionsView;
                    Number span2 = headOptionsView7.getSpan();
                    if (span2 == null || span2.intValue() <= 1) {
                        return;
                    }
                    HeadOptionsView headOptionsView8 = AgeGroupScreen.this.headOptionsView;
                    headOptionsView8.setOrientation(1);
                }
            });
        }
        HeadOptionsView headOptionsView6 = this.headOptionsView;
        final class OptionSelectedCallback extends Lambda implements Function2 {
            OptionSelectedCallback() {
                super(2);
            }

            /**
             * The label is ignored; only the id reaches the listener, which then redraws the flow.
             */
            public final void onOptionSelected(String id, String label) {
                AgeGroupScreen.this.getListener().onOptionSelected(id);
                AgeGroupScreen.this.getListener().refreshScreen();
            }

            @Override
            public Object invoke(Object id, Object label) {
                onOptionSelected((String) id, (String) label);
                return Unit.INSTANCE;
            }
        }
        headOptionsView6.setOptionSelectedListener(new OptionSelectedCallback());
    }

    @Override
    public AppCompatActivity getContext() {
        return this.context2;
    }

    @Override
    public HeadCreationView getHeadCreationView() {
        return this.headCreationView2;
    }

    @Override
    public HeadCreationListener getListener() {
        return this.listener2;
    }

    @Override
    protected String getScreenName() {
        return "head_creation_agegroup_selection";
    }

    @Override
    public View getScreenView() {
        HeadOptionsView headOptionsView = this.headOptionsView;
        return headOptionsView;
    }

    @Override
    public boolean isKeyboardMode() {
        return this.keyboardMode2;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShow() {
        if (this.headOptionsView == null) {
            setupHeadOptionsView();
        }
        // Any gender other than "male", including null, builds the non-male options.
        boolean male = Objects.equals(getListener().getHeadState().getTag(), "male");
        // isMale starts null, so the first show always loads data. After that, options are rebuilt
        // only when the gender changes.
        if (!Objects.equals(Boolean.valueOf(male), this.isMale)) {
            this.isMale = Boolean.valueOf(male);
            HeadOptionsView headOptionsView = this.headOptionsView;
            headOptionsView.setData(HeadOptionsBuilder.Companion.fromAgeGroups(getContext(), male, isKeyboardMode()));
        }
        getHeadCreationView().setTitleText(R.string.ageGroupTitle);
        getHeadCreationView().showBackButton();
        getHeadCreationView().clearPreviewLoading();
    }
}
