/*
 * View binding for the story video layout. inflate builds the layout from the shared layout id and
 * passes the root to bind, which casts it to BobbleStoryVideoView and wraps it.
 */
package com.quadarix.bobblesdk.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.stories.StoriesLayoutIds;
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.BobbleStoryVideoView;

public final class BobbleStoryVideoViewBinding implements ViewBinding {
  @NonNull
  private final BobbleStoryVideoView rootView;

  private BobbleStoryVideoViewBinding(@NonNull BobbleStoryVideoView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BobbleStoryVideoView getRoot() {
    return rootView;
  }

  @NonNull
  public static BobbleStoryVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached (false), so the parent only supplies layout params; attaching is
    // done by the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(StoriesLayoutIds.layoutResId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BobbleStoryVideoViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root element is not a
    // BobbleStoryVideoView.
    return new BobbleStoryVideoViewBinding((BobbleStoryVideoView) rootView);
  }
}
