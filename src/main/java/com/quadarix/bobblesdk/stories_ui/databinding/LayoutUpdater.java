package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout search_story; bind() fails on a missing child. */
public final class LayoutUpdater implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView backButton;
  public final EditText searchEdit;
  public final RecyclerView recyclerView;
  public final ProgressBar progressBar;
  public final TextView errorView;

  private LayoutUpdater(ConstraintLayout rootView) {
    this.rootView = rootView;
    backButton = find(rootView, R.id.back_button);
    searchEdit = find(rootView, R.id.search_edit);
    recyclerView = find(rootView, R.id.recycler_view);
    progressBar = find(rootView, R.id.progress_bar);
    errorView = find(rootView, R.id.error_view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutUpdater inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_story, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static LayoutUpdater bind(View rootView) {
    return new LayoutUpdater((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
