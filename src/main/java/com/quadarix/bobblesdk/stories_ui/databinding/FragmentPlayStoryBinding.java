package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoriesProgressView;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryErrorView;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView;

/** View binding for layout fragment_play_story; bind() fails on a missing child. */
public final class FragmentPlayStoryBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final StoryPlayerView storyPlayerView;
  public final StoriesProgressView progressView;
  public final ProgressBar loadingView;
  public final StoryErrorView errorView;

  private FragmentPlayStoryBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    storyPlayerView = find(rootView, R.id.story_player_view);
    progressView = find(rootView, R.id.progress_view);
    loadingView = find(rootView, R.id.loading_view);
    errorView = find(rootView, R.id.error_view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentPlayStoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_play_story, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentPlayStoryBinding bind(View rootView) {
    return new FragmentPlayStoryBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
