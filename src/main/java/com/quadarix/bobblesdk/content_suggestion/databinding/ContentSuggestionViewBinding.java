package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_suggestion.R;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/** View binding for layout csd_content_suggestion_view; bind() fails on a missing child. */
public final class ContentSuggestionViewBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final RecyclerView recyclerView;

  private ContentSuggestionViewBinding(FrameLayout rootView) {
    this.rootView = rootView;
    recyclerView = find(rootView, R.id.recycler_view);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ContentSuggestionViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentSuggestionViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.csd_content_suggestion_view, parent, false);
    if (attachToParent) parent.addView(root);
    return new ContentSuggestionViewBinding((FrameLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
