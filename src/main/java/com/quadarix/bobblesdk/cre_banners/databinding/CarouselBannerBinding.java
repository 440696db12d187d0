package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_banners.R;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** View binding for layout cre_banner_carousel_view; bind() fails on a missing child. */
public final class CarouselBannerBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView backgroundImage;
  public final RecyclerView recyclerView;

  private CarouselBannerBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    backgroundImage = find(rootView, R.id.background_image);
    recyclerView = find(rootView, R.id.recycler_view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates into parent (the layout's views become parent's children; parent is the root). */
  public static CarouselBannerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.cre_banner_carousel_view, parent, true);
    return new CarouselBannerBinding((ConstraintLayout) parent);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
