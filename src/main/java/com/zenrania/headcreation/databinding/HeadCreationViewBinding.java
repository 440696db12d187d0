/*
 * Binds head_creation_view, a layout that is inflated directly into a ViewGroup supplied by the
 * caller. That parent, not a view from the layout, becomes the binding's root. inflate requires a
 * non-null parent, inflates the layout into it and binds against that parent. bind looks up
 * fourteen children by id in a fixed order and throws, naming the first absent one. Each field is
 * final and keeps the reference found at bind time.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.AutoResizeTextView;
import com.zenrania.headcreation.custom.CircularMaskView;
import com.zenrania.headcreation.custom.CircularProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeadCreationViewBinding implements ViewBinding {
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final AppCompatImageButton backButton;
    @NonNull
    public final PreviewView cameraPreviewView;
    @NonNull
    public final CircularMaskView circularMaskView;
    @NonNull
    public final CircularProgressBar circularProgressBar;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View dummyView;
    /**
     * Holds the stub as found at bind time. A ViewStub replaces itself in its parent when
     * inflated, so after that this reference is no longer in the view tree.
     */
    @NonNull
    public final ViewStub errorViewStub;
    @NonNull
    public final ConstraintLayout headLayout;
    @NonNull
    public final CardView previewContainer;
    @NonNull
    public final LottieAnimationView previewLoading;
    @NonNull
    public final AutoResizeTextView previewTitle;
    @NonNull
    public final AppCompatImageView previewView;
    @NonNull
    public final AppCompatTextView title;
    /**
     * Typed as View rather than a layout class because it is the parent passed to inflate or bind,
     * not a root taken from the layout.
     */
    @NonNull
    private final View rootView;

    /**
     * There are two LottieAnimationView parameters: the first is animation_view and the second is
     * preview_loading. Swapping them in the call from bind would compile but cross the fields.
     */
    private HeadCreationViewBinding(@NonNull View view, @NonNull LottieAnimationView lottieAnimationView, @NonNull AppCompatImageButton appCompatImageButton, @NonNull PreviewView previewView, @NonNull CircularMaskView circularMaskView, @NonNull CircularProgressBar circularProgressBar, @NonNull FrameLayout frameLayout, @NonNull View view2, @NonNull ViewStub viewStub, @NonNull ConstraintLayout constraintLayout, @NonNull CardView cardView, @NonNull LottieAnimationView lottieAnimationView2, @NonNull AutoResizeTextView autoResizeTextView, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatTextView appCompatTextView) {
        this.rootView = view;
        this.animationView = lottieAnimationView;
        this.backButton = appCompatImageButton;
        this.cameraPreviewView = previewView;
        this.circularMaskView = circularMaskView;
        this.circularProgressBar = circularProgressBar;
        this.container = frameLayout;
        this.dummyView = view2;
        this.errorViewStub = viewStub;
        this.headLayout = constraintLayout;
        this.previewContainer = cardView;
        this.previewLoading = lottieAnimationView2;
        this.previewTitle = autoResizeTextView;
        this.previewView = appCompatImageView;
        this.title = appCompatTextView;
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HeadCreationViewBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // @NonNull is not enforced at runtime, so this check turns a null parent into a
        // NullPointerException with the message "parent".
        if (viewGroup != null) {
            // The two-argument form attaches the inflated views to viewGroup. Its return value is
            // ignored, and binding runs against viewGroup, so the lookups search the whole parent,
            // including any children it already had.
            layoutInflater.inflate(R.layout.head_creation_view, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static HeadCreationViewBinding bind(@NonNull View view) {
        // id is reassigned before each of the fourteen lookups so that the exception at the end
        // names the one that failed.
        int id = R.id.animation_view;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
        if (lottieAnimationView != null) {
            id = R.id.back_button;
            AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (appCompatImageButton != null) {
                id = R.id.cameraPreviewView;
                PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(view, id);
                if (previewView != null) {
                    id = R.id.circularMaskView;
                    CircularMaskView circularMaskView = (CircularMaskView) ViewBindings.findChildViewById(view, id);
                    if (circularMaskView != null) {
                        id = R.id.circular_progress_bar;
                        CircularProgressBar circularProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(view, id);
                        if (circularProgressBar != null) {
                            id = R.id.container;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (frameLayout != null) {
                                id = R.id.dummyView;
                                View dummyView = ViewBindings.findChildViewById(view, id);
                                if (dummyView != null) {
                                    id = R.id.error_view_stub;
                                    // Found as a ViewStub only while the stub is still uninflated.
                                    // If it has already been inflated, this lookup no longer finds
                                    // the stub under this id.
                                    ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(view, id);
                                    if (viewStub != null) {
                                        id = R.id.head_layout;
                                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                        if (constraintLayout != null) {
                                            id = R.id.preview_container;
                                            CardView cardView = (CardView) ViewBindings.findChildViewById(view, id);
                                            if (cardView != null) {
                                                id = R.id.preview_loading;
                                                LottieAnimationView lottieAnimationView2 = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                                                if (lottieAnimationView2 != null) {
                                                    id = R.id.preview_title;
                                                    AutoResizeTextView autoResizeTextView = (AutoResizeTextView) ViewBindings.findChildViewById(view, id);
                                                    if (autoResizeTextView != null) {
                                                        id = R.id.previewView;
                                                        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                        if (appCompatImageView != null) {
                                                            id = R.id.title;
                                                            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                            if (appCompatTextView != null) {
                                                                // view, the parent that was searched, is stored as
                                                                // the root.
                                                                return new HeadCreationViewBinding(view, lottieAnimationView, appCompatImageButton, previewView, circularMaskView, circularProgressBar, frameLayout, dummyView, viewStub, constraintLayout, cardView, lottieAnimationView2, autoResizeTextView, appCompatImageView, appCompatTextView);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if container is absent, the
        // message names container even though the lookups before it succeeded.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
