package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout share_story; bind() fails on a missing child. */
public final class ShareStoryBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final FrameLayout contentContainer;
  public final BobbleContentView contentView;
  public final ImageView imageView;
  public final VideoView videoView;
  public final ImageView closeButton;
  public final TextView titleText;
  public final TextView subtitleText;
  public final TextView captionText;
  public final TextView shareLabel;
  public final ImageView whatsAppButton;
  public final ImageView instagramButton;
  public final ImageView facebookButton;
  public final TextView shareLabelFacebook;
  public final ImageView messengerButton;
  public final ImageView moreButton;
  public final TextView shareLabelMore;
  public final ImageView moreOptionsButton;
  public final ImageView moreOptionsLightButton;
  public final TextView shareLabelOptions;

  private ShareStoryBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    contentContainer = find(rootView, R.id.content_container);
    contentView = find(rootView, R.id.content_view);
    imageView = find(rootView, R.id.image_view);
    videoView = find(rootView, R.id.video_view);
    closeButton = find(rootView, R.id.close_button);
    titleText = find(rootView, R.id.title_text);
    subtitleText = find(rootView, R.id.subtitle_text);
    captionText = find(rootView, R.id.caption_text);
    shareLabel = find(rootView, R.id.share_label);
    whatsAppButton = find(rootView, R.id.whats_app_button);
    instagramButton = find(rootView, R.id.instagram_button);
    facebookButton = find(rootView, R.id.facebook_button);
    shareLabelFacebook = find(rootView, R.id.share_label_facebook);
    messengerButton = find(rootView, R.id.messenger_button);
    moreButton = find(rootView, R.id.more_button);
    shareLabelMore = find(rootView, R.id.share_label_more);
    moreOptionsButton = find(rootView, R.id.more_options_button);
    moreOptionsLightButton = find(rootView, R.id.more_options_light_button);
    shareLabelOptions = find(rootView, R.id.share_label_options);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ShareStoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_story, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ShareStoryBinding bind(View rootView) {
    return new ShareStoryBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
