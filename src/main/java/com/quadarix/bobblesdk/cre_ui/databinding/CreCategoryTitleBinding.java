package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_category_title; bind() fails on a missing child. */
public final class CreCategoryTitleBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView icon;
  public final TextView title;
  public final ImageView closeButton;

  private CreCategoryTitleBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    icon = find(rootView, R.id.icon);
    title = find(rootView, R.id.title);
    closeButton = find(rootView, R.id.close_button);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CreCategoryTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_category_title, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static CreCategoryTitleBinding bind(View rootView) {
    return new CreCategoryTitleBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
