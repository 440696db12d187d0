/*
 * Exposes the views of gallery_layout through final fields, including the custom GalleryMaskView
 * and TouchImageView types. inflate builds the tree without attaching it during inflation. bind
 * then resolves seven children by id in a fixed order and aborts with a NullPointerException
 * naming the first absent id. The root RelativeLayout is also stored as parentLayout, so both
 * references point to the same object.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.GalleryMaskView;
import com.zenrania.headcreation.custom.TouchImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GalleryLayoutBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final TextView centerText;
    @NonNull
    public final GalleryMaskView galleryMaskView;
    @NonNull
    public final TouchImageView imageCropper;
    @NonNull
    public final TextView imageText;
    @NonNull
    public final AppCompatImageView nextIconView;
    /**
     * Not a looked-up child: bind passes the root RelativeLayout here as well.
     */
    @NonNull
    public final RelativeLayout parentLayout;
    @NonNull
    public final AppCompatImageView rotateImageView;
    @NonNull
    private final RelativeLayout rootView;

    /**
     * There are three AppCompatImageView parameters (back, next, rotate). Reordering them here
     * would swap buttons with no compile error, so this order must match the call in bind.
     */
    private GalleryLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull TextView textView, @NonNull GalleryMaskView galleryMaskView, @NonNull TouchImageView touchImageView, @NonNull TextView textView2, @NonNull AppCompatImageView appCompatImageView2, @NonNull RelativeLayout relativeLayout2, @NonNull AppCompatImageView appCompatImageView3) {
        this.rootView = relativeLayout;
        this.backButton = appCompatImageView;
        this.centerText = textView;
        this.galleryMaskView = galleryMaskView;
        this.imageCropper = touchImageView;
        this.imageText = textView2;
        this.nextIconView = appCompatImageView2;
        this.parentLayout = relativeLayout2;
        this.rotateImageView = appCompatImageView3;
    }

    @Override // ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static GalleryLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static GalleryLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.gallery_layout, viewGroup, false);
        // viewGroup must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static GalleryLayoutBinding bind(@NonNull View view) {
        // id is updated before every lookup so that the final throw names the exact id that
        // failed.
        int id = R.id.backButton;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.centerText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // findChildViewById returns a plain View. If the layout holds another view type
                // under this id, the cast to GalleryMaskView throws ClassCastException instead of
                // the missing-view error.
                id = R.id.gallery_mask_view;
                GalleryMaskView galleryMaskView = (GalleryMaskView) ViewBindings.findChildViewById(view, id);
                if (galleryMaskView != null) {
                    id = R.id.image_cropper;
                    TouchImageView touchImageView = (TouchImageView) ViewBindings.findChildViewById(view, id);
                    if (touchImageView != null) {
                        id = R.id.imageText;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.nextIconView;
                            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                            if (appCompatImageView2 != null) {
                                // The root is cast only once backButton through nextIconView have
                                // been found. If an earlier view is missing, the root type is
                                // never checked.
                                RelativeLayout relativeLayout = (RelativeLayout) view;
                                id = R.id.rotateImageView;
                                AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                if (appCompatImageView3 != null) {
                                    // relativeLayout is passed twice, as the root and as
                                    // parentLayout.
                                    return new GalleryLayoutBinding(relativeLayout, appCompatImageView, textView, galleryMaskView, touchImageView, textView2, appCompatImageView2, relativeLayout, appCompatImageView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a failed lookup, with id holding the first missing view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
