package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_banners.R;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding for layout cre_banner_empty; bind() fails on a missing child. */
public final class ItemEmptyBannerBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final View placeholderView;

  private ItemEmptyBannerBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    placeholderView = find(rootView, R.id.placeholder_view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemEmptyBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_banner_empty, parent, false);
    if (attachToParent) parent.addView(root);
    return new ItemEmptyBannerBinding((ConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
