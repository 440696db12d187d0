package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.airbnb.lottie.LottieAnimationView;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout vertical_stories; bind() fails on a missing child. */
public final class VerticalStoriesBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ViewPager2 viewPager;
  public final LottieAnimationView swipeAnimation;
  public final ImageView muteIcon;
  public final ProgressBar progressBar;
  public final ImageView closeButton;

  private VerticalStoriesBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    viewPager = find(rootView, R.id.view_pager);
    swipeAnimation = find(rootView, R.id.swipe_animation);
    muteIcon = find(rootView, R.id.mute_icon);
    progressBar = find(rootView, R.id.progress_bar);
    closeButton = find(rootView, R.id.close_button);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VerticalStoriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vertical_stories, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static VerticalStoriesBinding bind(View rootView) {
    return new VerticalStoriesBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
