/*
 * Binds the views of genericContentLayout: a title text, an icon and a preview image. inflate adds
 * that layout's views into the given parent and then calls bind on the parent, so the parent
 * becomes the root. bind looks up each required child by id and builds the binding only when all
 * three are present.
 */
package com.quadarix.bobblesdk.genericcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quadarix.bobblesdk.content_core.views.GlideImageView;
import com.quadarix.bobblesdk.genericcontent.GenericContentLayouts;
import com.quadarix.bobblesdk.genericcontent.GenericContentViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericContentInfoBinding implements ViewBinding {
    public final AppCompatImageView iconView;

    public final GlideImageView previewImage;

    private final View rootView;

    public final AppCompatTextView titleView;

    private GenericContentInfoBinding(View rootView, AppCompatTextView titleView, AppCompatImageView iconView, GlideImageView previewImage) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.previewImage = previewImage;
    }

    public static GenericContentInfoBinding bind(View rootView) {
        String str;
        // Children are checked in the order title, icon, preview; id holds the last id tried, so
        // the first missing view is the one named in the error.
        int id = GenericContentViewIds.titleView;
        AppCompatTextView titleView = (AppCompatTextView)ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = GenericContentViewIds.iconView;
            AppCompatImageView iconView = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                // In this layout the preview is looked up by infoPreviewImage, not by
                // previewImage.
                id = GenericContentViewIds.infoPreviewImage;
                GlideImageView previewImage = (GlideImageView)ViewBindings.findChildViewById(rootView, id);
                if (previewImage != null)
                    return new GenericContentInfoBinding(rootView, titleView, iconView, previewImage);
            } 
        } 
        // getResourceName turns the id into its package:type/name form for the message.
        str = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static GenericContentInfoBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent is rejected before inflating, since the new views are attached to it and
        // it then serves as the root.
        if (parent != null) {
            inflater.inflate(GenericContentLayouts.genericContentLayout, parent);
            return bind((View)parent);
        } 
        throw new NullPointerException("parent");
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
