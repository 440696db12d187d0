package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView;

/** View binding for layout story_player; bind() fails on a missing child. */
public final class StoryPlayerBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final StoryPlayerView storyPlayerView;

  private StoryPlayerBinding(FrameLayout rootView) {
    this.rootView = rootView;
    storyPlayerView = find(rootView, R.id.story_player_view);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static StoryPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_player, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static StoryPlayerBinding bind(View rootView) {
    return new StoryPlayerBinding((FrameLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
