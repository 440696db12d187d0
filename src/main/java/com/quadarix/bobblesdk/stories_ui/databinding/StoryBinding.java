package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout story_item; bind() fails on a missing child. */
public final class StoryBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final BobbleContentView content;

  private StoryBinding(FrameLayout rootView) {
    this.rootView = rootView;
    content = find(rootView, R.id.content);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static StoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static StoryBinding bind(View rootView) {
    return new StoryBinding((FrameLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
