package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;
import com.quadarix.bobblesdk.stories_ui.ui.views.ContentStoryView;

/** View binding for layout sotd; bind() fails on a missing child. */
public final class SotdBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final ContentStoryView contentStoryView;

  private SotdBinding(FrameLayout rootView) {
    this.rootView = rootView;
    contentStoryView = find(rootView, R.id.content_story_view);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static SotdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sotd, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static SotdBinding bind(View rootView) {
    return new SotdBinding((FrameLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
