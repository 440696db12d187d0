package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.smart_suggestions.R;
import com.quadarix.smart_suggestions.products_card_ui.ProductsCardView;

/**
 * Binding for products_card_view: the views its holders bind.
 */
public final class ProductsCardViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProductsCardView productsCardView;

  private ProductsCardViewBinding(@NonNull FrameLayout rootView, @NonNull ProductsCardView productsCardView) {
    this.rootView = rootView;
    this.productsCardView = productsCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductsCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductsCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.products_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductsCardViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.products_card_view;
      ProductsCardView productsCardView = ViewBindings.findChildViewById(rootView, id);
      if (productsCardView == null) {
        break missingId;
      }
      return new ProductsCardViewBinding((FrameLayout) rootView, productsCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
