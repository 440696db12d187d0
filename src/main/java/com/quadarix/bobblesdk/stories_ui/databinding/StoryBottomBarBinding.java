package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout story_bottom_bar; bind() fails on a missing child. */
public final class StoryBottomBarBinding implements ViewBinding {
  private final ViewGroup rootView;
  public final AppCompatTextView shareStoryDescription;
  public final LinearLayout shareButton;
  public final ImageView tvButtonIcon;
  public final TextView tvButtonText;
  public final LinearLayout downloadButton;
  public final LinearLayout btnIcon;
  public final ImageView ivIconButtonIcon;
  public final TextView tvIconButtonText;

  private StoryBottomBarBinding(ViewGroup rootView) {
    this.rootView = rootView;
    shareStoryDescription = find(rootView, R.id.share_story_description);
    shareButton = find(rootView, R.id.share_button);
    tvButtonIcon = find(rootView, R.id.tv_button_icon);
    tvButtonText = find(rootView, R.id.tv_button_text);
    downloadButton = find(rootView, R.id.download_button);
    btnIcon = find(rootView, R.id.btn_icon);
    ivIconButtonIcon = find(rootView, R.id.iv_icon_button_icon);
    tvIconButtonText = find(rootView, R.id.tv_icon_button_text);
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static StoryBottomBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.story_bottom_bar, parent);
    return bind(parent);
  }

  public static StoryBottomBarBinding bind(View rootView) {
    return new StoryBottomBarBinding((ViewGroup) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
