package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout grid_stories; bind() fails on a missing child. */
public final class GridStoriesBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final GridLayout gridLayout;
  public final ImageView closeButton;
  public final TextView viewMoreButton;

  private GridStoriesBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    gridLayout = find(rootView, R.id.grid_layout);
    closeButton = find(rootView, R.id.close_button);
    viewMoreButton = find(rootView, R.id.view_more_button);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static GridStoriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_stories, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static GridStoriesBinding bind(View rootView) {
    return new GridStoriesBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
