package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_suggestion.R;

/** View binding for layout content_suggestion_placeholder; bind() fails on a missing child. */
public final class PlaceholderBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final View placeholder1;
  public final View placeholder2;
  public final View placeholder3;
  public final View placeholder4;

  private PlaceholderBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    placeholder1 = find(rootView, R.id.placeholder_1);
    placeholder2 = find(rootView, R.id.placeholder_2);
    placeholder3 = find(rootView, R.id.placeholder_3);
    placeholder4 = find(rootView, R.id.placeholder_4);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_suggestion_placeholder, parent, false);
    if (attachToParent) parent.addView(root);
    return new PlaceholderBinding((ConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
