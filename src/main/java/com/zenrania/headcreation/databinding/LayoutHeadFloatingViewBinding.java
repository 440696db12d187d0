/*
 * Binds layout_head_floating_view, which is inflated straight into a parent supplied by the
 * caller. That parent then serves as the binding's root. inflate demands a non-null parent,
 * inflates the layout into it and binds against it. bind resolves cameraIcon, icon_camera and
 * icon_text in that order, throwing with the first missing id.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutHeadFloatingViewBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView cameraIcon;
    @NonNull
    public final LinearLayout iconCamera;
    @NonNull
    public final TextView iconText;
    /**
     * Typed as View because it is the caller's parent, not a view created from this layout.
     */
    @NonNull
    private final View rootView;

    private LayoutHeadFloatingViewBinding(@NonNull View view, @NonNull AppCompatImageView appCompatImageView, @NonNull LinearLayout linearLayout, @NonNull TextView textView) {
        this.rootView = view;
        this.cameraIcon = appCompatImageView;
        this.iconCamera = linearLayout;
        this.iconText = textView;
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutHeadFloatingViewBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Attaches the layout's views to viewGroup and ignores the returned view, so bind
            // searches the parent, including any children it already held.
            layoutInflater.inflate(R.layout.layout_head_floating_view, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static LayoutHeadFloatingViewBinding bind(@NonNull View view) {
        // cameraIcon and icon_camera are separate ids: the first must be an AppCompatImageView and
        // the second a LinearLayout, or the casts fail.
        int id = R.id.cameraIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.icon_camera;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = R.id.icon_text;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    return new LayoutHeadFloatingViewBinding(view, appCompatImageView, linearLayout, textView);
                }
            }
        }
        // Reached only on a failed lookup, with id holding the id that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
