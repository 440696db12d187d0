package com.lorlemex.keyboard.databinding;

import ai.mint.keyboard.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Binding for story_ad_video: the views the story ad adapter uses.
 */
public final class StoryAdVideoBinding implements ViewBinding {
  @NonNull
  private final StyledPlayerView rootView;

  private StoryAdVideoBinding(@NonNull StyledPlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StyledPlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryAdVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_ad_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryAdVideoBinding bind(@NonNull View rootView) {
    return new StoryAdVideoBinding((StyledPlayerView) rootView);
  }
}
