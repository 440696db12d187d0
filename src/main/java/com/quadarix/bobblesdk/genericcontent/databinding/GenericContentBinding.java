/*
 * Binds the item card for one generic content entry: a preview image, title, subtitle and action
 * texts, two guidelines, a CardView and an ImpressionConstraintLayout. inflate adds the
 * genericContentItemLayout views into the given parent and then binds the parent itself, so
 * getRoot returns that parent. bind searches the root for each child by id in a fixed order and
 * builds the binding only when all eight are found; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.quadarix.bobblesdk.genericcontent.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import com.quadarix.bobblesdk.content_core.views.GlideImageView;
import com.zenrania.headcreation.custom.AutoResizeTextView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.genericcontent.GenericContentLayouts;
import com.quadarix.bobblesdk.genericcontent.GenericContentViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericContentBinding implements ViewBinding {
    public final ImpressionConstraintLayout impressionLayout;

    public final AutoResizeTextView actionText;

    public final CardView cardView;

    public final AutoResizeTextView subtitleText;

    public final GlideImageView previewImage;

    public final AutoResizeTextView titleText;

    /**
     * The view the children were searched in; after inflate this is the parent that was passed in,
     * not a newly created view.
     */
    private final android.view.View rootView;

    public final Guideline bottomGuideline;

    public final Guideline topGuideline;

    /**
     * Private, so instances come only from bind, which has already checked every view argument for
     * null.
     */
    private GenericContentBinding(android.view.View rootView, GlideImageView previewImage, Guideline topGuideline, AutoResizeTextView titleText, AutoResizeTextView subtitleText, AutoResizeTextView actionText, Guideline bottomGuideline, CardView cardView, ImpressionConstraintLayout impressionLayout) {
        this.rootView = rootView;
        this.previewImage = previewImage;
        this.topGuideline = topGuideline;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.bottomGuideline = bottomGuideline;
        this.cardView = cardView;
        this.impressionLayout = impressionLayout;
    }

    public static GenericContentBinding bind(android.view.View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the id of the
        // view that was not found.
        String str;
        int id = GenericContentViewIds.previewImage;
        // findChildViewById returns null when no descendant has that id; the cast assumes the
        // layout declares this view type and throws ClassCastException otherwise.
        GlideImageView previewImage = (GlideImageView)ViewBindings.findChildViewById(rootView, id);
        if (previewImage != null) {
            id = GenericContentViewIds.topGuideline;
            Guideline topGuideline = (Guideline)ViewBindings.findChildViewById(rootView, id);
            if (topGuideline != null) {
                id = GenericContentViewIds.titleText;
                AutoResizeTextView titleText = (AutoResizeTextView)ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = GenericContentViewIds.subtitleText;
                    AutoResizeTextView subtitleText = (AutoResizeTextView)ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = GenericContentViewIds.actionText;
                        AutoResizeTextView actionText = (AutoResizeTextView)ViewBindings.findChildViewById(rootView, id);
                        if (actionText != null) {
                            id = GenericContentViewIds.bottomGuideline;
                            Guideline bottomGuideline = (Guideline)ViewBindings.findChildViewById(rootView, id);
                            if (bottomGuideline != null) {
                                id = GenericContentViewIds.cardView;
                                CardView cardView = (CardView)ViewBindings.findChildViewById(rootView, id);
                                if (cardView != null) {
                                    id = GenericContentViewIds.impressionLayout;
                                    ImpressionConstraintLayout impressionLayout = (ImpressionConstraintLayout)ViewBindings.findChildViewById(rootView, id);
                                    // The binding is created only after the eighth lookup
                                    // succeeds; any earlier null drops out of the nested ifs to
                                    // the error below.
                                    if (impressionLayout != null)
                                        return new GenericContentBinding(rootView, previewImage, topGuideline, titleText, subtitleText, actionText, bottomGuideline, cardView, impressionLayout);
                                } 
                            } 
                        } 
                    } 
                } 
            } 
        } 
        // Example: if titleText is missing, id still equals GenericContentViewIds.titleText, so
        // its resource name appears in the message.
        str = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static GenericContentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // The two-argument inflate attaches the layout to parent, which is why bind then finds
            // the new children under parent.
            inflater.inflate(GenericContentLayouts.genericContentItemLayout, parent);
            return bind((android.view.View)parent);
        } 
        throw new NullPointerException("parent");
    }

    @Override
    public android.view.View getRoot() {
        return this.rootView;
    }
}
