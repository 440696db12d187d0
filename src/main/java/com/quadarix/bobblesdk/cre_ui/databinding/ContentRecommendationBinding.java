package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.quadarix.bobblesdk.core.views.CategorySkeletonViewCore;
import com.quadarix.bobblesdk.core.views.OptionalDependencyWrapperView;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_content_recommendation (a <merge> layout added to the parent); bind() fails on a missing child. */
public final class ContentRecommendationBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final View topBar;
  public final TextView searchBox;
  public final TabLayout tabLayout;
  public final CategorySkeletonViewCore categorySkeletonView;
  public final OptionalDependencyWrapperView headChooserIcon;
  public final ImageView headChooserIconCancel;
  public final View headChooserDivider;
  public final View divider;
  public final FrameLayout headChooserFrame;
  public final RecyclerView recyclerView;

  private ContentRecommendationBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    topBar = find(rootView, R.id.top_bar);
    searchBox = find(rootView, R.id.search_box);
    tabLayout = find(rootView, R.id.tab_layout);
    categorySkeletonView = find(rootView, R.id.category_skeleton_view);
    headChooserIcon = find(rootView, R.id.head_chooser_icon);
    headChooserIconCancel = find(rootView, R.id.head_chooser_icon_cancel);
    headChooserDivider = find(rootView, R.id.head_chooser_divider);
    divider = find(rootView, R.id.divider);
    headChooserFrame = find(rootView, R.id.head_chooser_frame);
    recyclerView = find(rootView, R.id.recycler_view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentRecommendationBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) throw new NullPointerException("parent");
    inflater.inflate(R.layout.cre_content_recommendation, parent);
    return bind(parent);
  }

  public static ContentRecommendationBinding bind(View rootView) {
    return new ContentRecommendationBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
