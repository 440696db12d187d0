/*
 * Shows the age-group step of head creation. onShow lazily builds a HeadOptionsView, fills it with
 * age groups for the gender held in the listener's head state, and sets the shared header. Picking
 * an option passes its id to the listener and asks it to refresh the screen. The view and the
 * remembered gender persist across shows, so the option list is rebuilt only when the gender
 * changes.
 */
package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.pojo.HeadOptionsBuilder;
import com.quadarix.bobblesdk.headcreation.screens.view.HeadOptionsView;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AgeGroupScreen extends BaseScreen {
    private HeadOptionsView headOptionsView;
    /**
     * Gender the list was last built for; it is null until the first onShow, which therefore
     * always loads data.
     */
    private Boolean isMale;
    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    private final HeadCreationListener listener;
    private final boolean keyboardMode;

    public AgeGroupScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        super(context, headCreationView, listener, keyboardMode);
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.keyboardMode = keyboardMode;
    }

    public static final HeadOptionsView access$getHeadOptionsView$p(AgeGroupScreen screen) {
        return screen.headOptionsView;
    }

    /**
     * Adjusts the grid span to the view's laid-out size and switches to a vertical list when more
     * than one column fits. If layout has not happened yet, the same work waits for the first
     * layout pass.
     */
    private final void setupHeadOptionsView() {
        HeadOptionsView headOptionsView = new HeadOptionsView(getContext());
        this.headOptionsView = headOptionsView;
        headOptionsView.init(isKeyboardMode(), false);
        if (ViewCompat.isLaidOut(this.headOptionsView) && !this.headOptionsView.isLayoutRequested()) {
            this.headOptionsView.adjustSpan();
            Number span = this.headOptionsView.getSpan();
            if (span != null && span.intValue() > 1) {
                this.headOptionsView.setOrientation(RecyclerView.VERTICAL);
            }
        } else {
            // Adjust the span once the view has been laid out
            this.headOptionsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removes itself first so the span is adjusted once, not on every later
                    // resize.
                    view.removeOnLayoutChangeListener(this);
                    AgeGroupScreen.this.headOptionsView.adjustSpan();
                    Number span = AgeGroupScreen.this.headOptionsView.getSpan();
                    if (span == null || span.intValue() <= 1) {
                        return;
                    }
                    AgeGroupScreen.this.headOptionsView.setOrientation(RecyclerView.VERTICAL);
                }
            });
        }
        final class OptionSelectedCallback extends Lambda implements Function2 {
            OptionSelectedCallback() {
                super(2);
            }

            /**
             * The label is ignored; only the option id reaches the listener, and refreshScreen is
             * called after the id is recorded.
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
        this.headOptionsView.setOptionSelectedListener(new OptionSelectedCallback());
    }

    @Override
    public AppCompatActivity getContext() {
        return this.context;
    }

    @Override
    public HeadCreationView getHeadCreationView() {
        return this.headCreationView;
    }

    @Override
    public HeadCreationListener getListener() {
        return this.listener;
    }

    @Override
    protected String getScreenName() {
        return "head_creation_agegroup_selection";
    }

    /**
     * Null until onShow has run at least once.
     */
    @Override
    public View getScreenView() {
        return this.headOptionsView;
    }

    @Override
    public boolean isKeyboardMode() {
        return this.keyboardMode;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShow() {
        if (this.headOptionsView == null) {
            setupHeadOptionsView();
        }
        // Any tag other than "male", including null, counts as not male. Example: a first show
        // with tag male sets isMale to true and loads; a repeat show with the same tag skips
        // reloading; a later tag of female gives false and reloads.
        boolean male = Objects.equals(getListener().getHeadState().getTag(), "male");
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
