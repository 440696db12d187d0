/*
 * Gives typed access to the error_no_internet layout, a ConstraintLayout root that holds two text
 * views and an image. inflate creates the tree and passes it to bind. bind finds the children by
 * id in a fixed order (subtitle, title, then image) and stops at the first one that is missing,
 * throwing with its resource name. All fields are final and are set once in the private
 * constructor.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorNoInternetBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView errorSubtitle;
    @NonNull
    public final AppCompatTextView errorTitle;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The argument order is root, subtitle, title, image. Both text views share a type, so
     * swapping them here would silently swap errorTitle and errorSubtitle with no compile error.
     */
    private ErrorNoInternetBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2, @NonNull AppCompatImageView appCompatImageView) {
        this.rootView = constraintLayout;
        this.errorSubtitle = appCompatTextView;
        this.errorTitle = appCompatTextView2;
        this.imageView = appCompatImageView;
    }

    @Override // ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ErrorNoInternetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ErrorNoInternetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root. It is added to viewGroup
        // only when attachToParent is true, and a null viewGroup then throws.
        View inflate = layoutInflater.inflate(R.layout.error_no_internet, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ErrorNoInternetBinding bind(@NonNull View view) {
        // id always holds the lookup in progress, so the exception at the end can name the view
        // that is missing.
        int id = R.id.error_subtitle;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (appCompatTextView != null) {
            id = R.id.error_title;
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (appCompatTextView2 != null) {
                id = R.id.imageView;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (appCompatImageView != null) {
                    // The root is cast only after all three children are found. A missing child is
                    // therefore reported before a wrong root type would be.
                    return new ErrorNoInternetBinding((ConstraintLayout) view, appCompatTextView, appCompatTextView2, appCompatImageView);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the failing id into a
        // readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
