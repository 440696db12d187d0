package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout video_story; bind() fails on a missing child. */
public final class VideoStoryBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final StyledPlayerView contentView;
  public final ImageView thumbnail;

  private VideoStoryBinding(FrameLayout rootView) {
    this.rootView = rootView;
    contentView = find(rootView, R.id.content_view);
    thumbnail = find(rootView, R.id.thumbnail);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static VideoStoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_story, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static VideoStoryBinding bind(View rootView) {
    return new VideoStoryBinding((FrameLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
