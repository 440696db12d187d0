package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.R;
import com.quadarix.bobblesdk.stories_ui.ui.views.VerticalStoryBottomBarView;

/** View binding for layout vertical_story; bind() fails on a missing child. */
public final class VerticalStoryBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final BobbleContentView storyPlayer;
  public final BobbleContentView loader;
  public final VerticalStoryBottomBarView btnBarLayout;
  public final TextView debugLabel;

  private VerticalStoryBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    storyPlayer = find(rootView, R.id.story_player);
    loader = find(rootView, R.id.loader);
    btnBarLayout = find(rootView, R.id.btn_bar_layout);
    debugLabel = find(rootView, R.id.debug_label);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VerticalStoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vertical_story, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static VerticalStoryBinding bind(View rootView) {
    return new VerticalStoryBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
