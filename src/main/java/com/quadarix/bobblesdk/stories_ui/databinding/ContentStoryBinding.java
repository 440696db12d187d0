package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.R;
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryBottomBarView;

/** View binding for layout content_story; bind() fails on a missing child. */
public final class ContentStoryBinding implements ViewBinding {
  private final ViewGroup rootView;
  public final BobbleContentView playableView;
  public final StoryBottomBarView bottomBar;
  public final ImageView crossTapButton;
  public final TextView debugText;

  private ContentStoryBinding(ViewGroup rootView) {
    this.rootView = rootView;
    playableView = find(rootView, R.id.playable_view);
    bottomBar = find(rootView, R.id.bottom_bar);
    crossTapButton = find(rootView, R.id.cross_tap_button);
    debugText = find(rootView, R.id.debug_text);
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static ContentStoryBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.content_story, parent);
    return bind(parent);
  }

  public static ContentStoryBinding bind(View rootView) {
    return new ContentStoryBinding((ViewGroup) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
