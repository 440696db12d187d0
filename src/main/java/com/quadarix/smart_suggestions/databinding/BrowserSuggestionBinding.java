package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for browser_suggestion: the views its holders bind.
 */
public final class BrowserSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout impressionParentLayout;

  @NonNull
  public final ShapeableImageView defaultIconBrowserUi;

  @NonNull
  public final TextView tvDefaultIcon;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvMainTitleCenter;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView ctaButton;

  @NonNull
  public final ImageView actionArrow;

  private BrowserSuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout impressionParentLayout, @NonNull ShapeableImageView defaultIconBrowserUi, @NonNull TextView tvDefaultIcon, @NonNull TextView tvMainTitle, @NonNull TextView tvMainTitleCenter, @NonNull TextView subTitle, @NonNull TextView ctaButton, @NonNull ImageView actionArrow) {
    this.rootView = rootView;
    this.impressionParentLayout = impressionParentLayout;
    this.defaultIconBrowserUi = defaultIconBrowserUi;
    this.tvDefaultIcon = tvDefaultIcon;
    this.tvMainTitle = tvMainTitle;
    this.tvMainTitleCenter = tvMainTitleCenter;
    this.subTitle = subTitle;
    this.ctaButton = ctaButton;
    this.actionArrow = actionArrow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browser_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserSuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.impression_parent_layout;
      ImpressionConstraintLayout impressionParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (impressionParentLayout == null) {
        break missingId;
      }
      id = R.id.default_icon_browser_ui;
      ShapeableImageView defaultIconBrowserUi = ViewBindings.findChildViewById(rootView, id);
      if (defaultIconBrowserUi == null) {
        break missingId;
      }
      id = R.id.tv_default_icon;
      TextView tvDefaultIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultIcon == null) {
        break missingId;
      }
      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }
      id = R.id.tv_main_title_center;
      TextView tvMainTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitleCenter == null) {
        break missingId;
      }
      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }
      id = R.id.cta_button;
      TextView ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }
      id = R.id.action_arrow;
      ImageView actionArrow = ViewBindings.findChildViewById(rootView, id);
      if (actionArrow == null) {
        break missingId;
      }
      return new BrowserSuggestionBinding((FrameLayout) rootView, impressionParentLayout, defaultIconBrowserUi, tvDefaultIcon, tvMainTitle, tvMainTitleCenter, subTitle, ctaButton, actionArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
