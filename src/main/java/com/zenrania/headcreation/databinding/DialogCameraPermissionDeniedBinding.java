/*
 * Wraps the dialog_camera_permission_denied layout so callers get typed references to its views
 * instead of looking them up by id. Both inflate overloads build the view tree and hand its root
 * to bind. bind looks up each required child by id and builds the binding only when all of them
 * are present; otherwise it throws, naming the first id it could not find. The root CardView is
 * also exposed as dialogParent, so the two fields refer to the same object. Every field is final
 * and is set once, in the private constructor.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCameraPermissionDeniedBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView cameraAsset;
    @NonNull
    public final AppCompatImageView cameraIcon;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final TextView dialogBody;
    @NonNull
    public final TextView dialogHeaderTitle;
    /**
     * Not looked up by id: bind passes the root view itself here, so this is the same CardView
     * that getRoot() returns.
     */
    @NonNull
    public final CardView dialogParent;
    @NonNull
    public final View dividerButton;
    @NonNull
    public final View dividerVerticalView;
    @NonNull
    public final Button doneButton;
    @NonNull
    private final CardView rootView;

    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null before calling it.
     */
    private DialogCameraPermissionDeniedBinding(@NonNull CardView cardView, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2, @NonNull Button button, @NonNull TextView textView, @NonNull TextView textView2, @NonNull CardView cardView2, @NonNull View view, @NonNull View view2, @NonNull Button button2) {
        this.rootView = cardView;
        this.cameraAsset = appCompatImageView;
        this.cameraIcon = appCompatImageView2;
        this.cancelButton = button;
        this.dialogBody = textView;
        this.dialogHeaderTitle = textView2;
        this.dialogParent = cardView2;
        this.dividerButton = view;
        this.dividerVerticalView = view2;
        this.doneButton = button2;
    }

    @Override // ViewBinding
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogCameraPermissionDeniedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is passed, so LayoutInflater has no ViewGroup from which to build LayoutParams
        // for the root's layout_ attributes.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogCameraPermissionDeniedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root and not the
        // parent. viewGroup only supplies layout params, and attaching is done by hand below.
        View inflate = layoutInflater.inflate(R.layout.dialog_camera_permission_denied, viewGroup, false);
        if (attachToParent) {
            // viewGroup is dereferenced here, so passing attachToParent as true with a null parent
            // throws NullPointerException.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogCameraPermissionDeniedBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that, on failure, the throw at the end reports
        // that exact id. For example, if camera_asset is found but camera_icon is absent, the
        // message names camera_icon.
        int id = R.id.camera_asset;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.camera_icon;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (appCompatImageView2 != null) {
                id = R.id.cancel_button;
                Button button = (Button) ViewBindings.findChildViewById(view, id);
                if (button != null) {
                    id = R.id.dialogBody;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        id = R.id.dialogHeaderTitle;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            // The cast assumes the layout root is a CardView. A different root
                            // type fails here with ClassCastException, not with the missing-view
                            // message.
                            CardView cardView = (CardView) view;
                            id = R.id.dividerButton;
                            View dividerButton = ViewBindings.findChildViewById(view, id);
                            if (dividerButton != null) {
                                id = R.id.dividerVerticalView;
                                View dividerVerticalView = ViewBindings.findChildViewById(view, id);
                                if (dividerVerticalView != null) {
                                    id = R.id.done_button;
                                    Button button2 = (Button) ViewBindings.findChildViewById(view, id);
                                    if (button2 != null) {
                                        // cardView is passed twice, first as the root and then as
                                        // dialogParent.
                                        return new DialogCameraPermissionDeniedBinding(cardView, appCompatImageView, appCompatImageView2, button, textView, textView2, cardView, dividerButton, dividerVerticalView, button2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, with id still holding the id of that failed
        // lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
