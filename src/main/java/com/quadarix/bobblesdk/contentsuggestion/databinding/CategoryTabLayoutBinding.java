package com.quadarix.bobblesdk.contentsuggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_suggestion.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.google.android.material.tabs.TabLayout;

/** View binding for layout csd_category_tab_layout; bind() fails on a missing child. */
public final class CategoryTabLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView backButton;
  public final TabLayout tabLayout;

  private CategoryTabLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    backButton = find(rootView, R.id.back_button);
    tabLayout = find(rootView, R.id.category_tab_layout);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CategoryTabLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CategoryTabLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.csd_category_tab_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return new CategoryTabLayoutBinding((LinearLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
