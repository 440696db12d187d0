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

/** View binding for layout saved_stories; bind() fails on a missing child. */
public final class SavedStoriesBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView backButton;
  public final RecyclerView recyclerView;
  public final ProgressBar progressBar;
  public final ImageView emptyIcon;
  public final TextView messageText;
  public final TextView retryButton;

  private SavedStoriesBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    backButton = find(rootView, R.id.back_button);
    recyclerView = find(rootView, R.id.recycler_view);
    progressBar = find(rootView, R.id.progress_bar);
    emptyIcon = find(rootView, R.id.empty_icon);
    messageText = find(rootView, R.id.message_text);
    retryButton = find(rootView, R.id.retry_button);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SavedStoriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.saved_stories, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SavedStoriesBinding bind(View rootView) {
    return new SavedStoriesBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
