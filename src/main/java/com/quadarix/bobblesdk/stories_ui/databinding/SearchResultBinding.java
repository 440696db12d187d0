package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout search_result; bind() fails on a missing child. */
public final class SearchResultBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView backButton;
  public final TextView searchText;
  public final RecyclerView recycler;
  public final ProgressBar progress;
  public final TextView errorText;
  public final TextView retry;

  private SearchResultBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    backButton = find(rootView, R.id.back_button);
    searchText = find(rootView, R.id.search_text);
    recycler = find(rootView, R.id.recycler);
    progress = find(rootView, R.id.progress);
    errorText = find(rootView, R.id.error_text);
    retry = find(rootView, R.id.retry);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_result, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SearchResultBinding bind(View rootView) {
    return new SearchResultBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
