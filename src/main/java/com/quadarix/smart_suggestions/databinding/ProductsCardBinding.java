package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for products_card (a merge layout): the card's icon box, icons and text lines.
 */
public final class ProductsCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final ShapeableImageView defaultIcon;

  @NonNull
  public final ShapeableImageView iconSubType;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subTitleView;

  @NonNull
  public final TextView ctaView;

  private ProductsCardBinding(@NonNull View rootView, @NonNull ConstraintLayout iconContainer,
      @NonNull ShapeableImageView defaultIcon, @NonNull ShapeableImageView iconSubType,
      @NonNull TextView titleView, @NonNull TextView subTitleView, @NonNull TextView ctaView) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.defaultIcon = defaultIcon;
    this.iconSubType = iconSubType;
    this.titleView = titleView;
    this.subTitleView = subTitleView;
    this.ctaView = ctaView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductsCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.products_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ProductsCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_container;
      ConstraintLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }
      id = R.id.default_icon;
      ShapeableImageView defaultIcon = ViewBindings.findChildViewById(rootView, id);
      if (defaultIcon == null) {
        break missingId;
      }
      id = R.id.icon_sub_type;
      ShapeableImageView iconSubType = ViewBindings.findChildViewById(rootView, id);
      if (iconSubType == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.sub_title_view;
      TextView subTitleView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleView == null) {
        break missingId;
      }
      id = R.id.cta_view;
      TextView ctaView = ViewBindings.findChildViewById(rootView, id);
      if (ctaView == null) {
        break missingId;
      }
      return new ProductsCardBinding(rootView, iconContainer, defaultIcon, iconSubType, titleView, subTitleView, ctaView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
