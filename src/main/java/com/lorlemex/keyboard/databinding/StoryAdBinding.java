package com.lorlemex.keyboard.databinding;

import ai.mint.keyboard.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lorlemex.keyboard.storyOfTheDay.ads.ui.StoryAdBottomCtaView;

/**
 * Binding for story_ad: the views the story ad adapter uses.
 */
public final class StoryAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final StoryAdBottomCtaView ctaView;

  @NonNull
  public final ImageView closeButton;

  private StoryAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer, @NonNull ProgressBar progressView, @NonNull StoryAdBottomCtaView ctaView, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.progressView = progressView;
    this.ctaView = ctaView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      id = R.id.cta_view;
      StoryAdBottomCtaView ctaView = ViewBindings.findChildViewById(rootView, id);
      if (ctaView == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      return new StoryAdBinding((FrameLayout) rootView, adContainer, progressView, ctaView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
