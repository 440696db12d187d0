package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_view_more_item; bind() fails on a missing child. */
public final class ViewMoreItemBinding implements ViewBinding {
  private final ImpressionConstraintLayout rootView;
  public final TextView viewMoreButton;
  public final View loader;

  private ViewMoreItemBinding(ImpressionConstraintLayout rootView) {
    this.rootView = rootView;
    viewMoreButton = find(rootView, R.id.view_more_button);
    loader = find(rootView, R.id.loader);
  }

  @Override
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewMoreItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewMoreItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_view_more_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ViewMoreItemBinding bind(View rootView) {
    return new ViewMoreItemBinding((ImpressionConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
