/*
 * Binds screen_camera: a LinearLayout root, also exposed as s2ControlContainer, holding capture,
 * gallery and switch-camera image buttons. inflate builds the tree without attaching it during
 * inflation and adds it to the parent only on request. bind finds the three buttons by id and
 * throws, naming the first one missing.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreenCameraBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageButton captureButton;
    @NonNull
    public final AppCompatImageButton openGallery;
    /**
     * The root LinearLayout itself, passed in by bind, not a child looked up by id.
     */
    @NonNull
    public final LinearLayout s2ControlContainer;
    @NonNull
    public final AppCompatImageButton switchCamera;
    @NonNull
    private final LinearLayout rootView;

    /**
     * There are three AppCompatImageButton parameters, in the order capture, gallery, switch.
     * Misordering them compiles but swaps the buttons behind the fields.
     */
    private ScreenCameraBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatImageButton appCompatImageButton, @NonNull AppCompatImageButton appCompatImageButton2, @NonNull LinearLayout linearLayout2, @NonNull AppCompatImageButton appCompatImageButton3) {
        this.rootView = linearLayout;
        this.captureButton = appCompatImageButton;
        this.openGallery = appCompatImageButton2;
        this.s2ControlContainer = linearLayout2;
        this.switchCamera = appCompatImageButton3;
    }

    @Override // ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ScreenCameraBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ScreenCameraBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false, so the layout root is returned and viewGroup only supplies layout
        // params.
        View inflate = layoutInflater.inflate(R.layout.screen_camera, viewGroup, false);
        if (attachToParent) {
            // Dereferences viewGroup, so attachToParent true with a null parent throws
            // NullPointerException.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ScreenCameraBinding bind(@NonNull View view) {
        // id tracks the current lookup so the final exception can name the missing button.
        int id = R.id.captureButton;
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
        if (appCompatImageButton != null) {
            id = R.id.openGallery;
            AppCompatImageButton appCompatImageButton2 = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (appCompatImageButton2 != null) {
                // The root is cast only after captureButton and openGallery are found. A wrong
                // root type then shows as ClassCastException before switchCamera is checked.
                LinearLayout linearLayout = (LinearLayout) view;
                id = R.id.switchCamera;
                AppCompatImageButton appCompatImageButton3 = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
                if (appCompatImageButton3 != null) {
                    // linearLayout is passed twice, as the root and as s2ControlContainer.
                    return new ScreenCameraBinding(linearLayout, appCompatImageButton, appCompatImageButton2, linearLayout, appCompatImageButton3);
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
