/*
 * Binds item_s2_icon, whose ConstraintLayout root is also exposed as base, alongside an icon image
 * and an AutoResizeTextView label. inflate creates the tree and hands it to bind. bind casts the
 * root first, then resolves icon and text by id, throwing with the missing id's name if either is
 * absent.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.AutoResizeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemS2IconBinding implements ViewBinding {
    /**
     * Not looked up by id: this is the root view itself, the same object that getRoot() returns.
     */
    @NonNull
    public final ConstraintLayout base;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AutoResizeTextView text;

    private ItemS2IconBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull AppCompatImageView appCompatImageView, @NonNull AutoResizeTextView autoResizeTextView) {
        this.rootView = constraintLayout;
        this.base = constraintLayout2;
        this.icon = appCompatImageView;
        this.text = autoResizeTextView;
    }

    @Override // ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemS2IconBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemS2IconBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false, so the layout root is returned and is added to viewGroup only on
        // request. A null viewGroup with attachToParent true throws at addView.
        View inflate = layoutInflater.inflate(R.layout.item_s2_icon, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ItemS2IconBinding bind(@NonNull View view) {
        // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
        // even if icon or text is also missing.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = R.id.icon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.text;
            AutoResizeTextView autoResizeTextView = (AutoResizeTextView) ViewBindings.findChildViewById(view, id);
            if (autoResizeTextView != null) {
                // The same view is cast again for the root, so rootView and base end up as one
                // object.
                return new ItemS2IconBinding((ConstraintLayout) view, constraintLayout, appCompatImageView, autoResizeTextView);
            }
        }
        // id still holds the id of whichever lookup, icon or text, returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
