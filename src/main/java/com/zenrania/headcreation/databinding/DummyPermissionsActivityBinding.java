/*
 * Binds the dummy_permissions_activity layout. The binding holds only its ConstraintLayout root,
 * because no children are looked up by id. inflate builds the tree, and bind just checks the view
 * and casts it.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;

public final class DummyPermissionsActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private DummyPermissionsActivityBinding(@NonNull ConstraintLayout constraintLayout) {
        this.rootView = constraintLayout;
    }

    @Override // ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DummyPermissionsActivityBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DummyPermissionsActivityBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches by hand. A null viewGroup combined with
        // attachToParent true throws NullPointerException at addView.
        View inflate = layoutInflater.inflate(R.layout.dummy_permissions_activity, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DummyPermissionsActivityBinding bind(@NonNull View view) {
        // A null argument becomes a NullPointerException with the message "rootView". A root that
        // is not a ConstraintLayout fails the cast with ClassCastException.
        if (view != null) {
            return new DummyPermissionsActivityBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
