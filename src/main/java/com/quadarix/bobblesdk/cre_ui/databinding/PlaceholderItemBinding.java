package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_placeholder_item; bind() fails on a missing child. */
public final class PlaceholderItemBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final View placeholderView;

  private PlaceholderItemBinding(FrameLayout rootView) {
    this.rootView = rootView;
    placeholderView = find(rootView, R.id.placeholder_view);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PlaceholderItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlaceholderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_placeholder_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static PlaceholderItemBinding bind(View rootView) {
    return new PlaceholderItemBinding((FrameLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
