package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for browser_suggestion_binding2: the views its holders bind.
 */
public final class BrowserSuggestionBinding2 implements ViewBinding {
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
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvFallbackTitle;

  @NonNull
  public final TextView tvSecondaryTitle;

  @NonNull
  public final TextView tvAlternateTitle;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final ShapeableImageView ivSubtype;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Barrier barrierBottom;

  private BrowserSuggestionBinding2(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout impressionParentLayout, @NonNull ShapeableImageView defaultIconBrowserUi, @NonNull TextView tvDefaultIcon, @NonNull TextView tvMainTitle, @NonNull TextView tvMainTitleCenter, @NonNull TextView subTitle, @NonNull TextView tvSubTitle, @NonNull TextView tvFallbackTitle, @NonNull TextView tvSecondaryTitle, @NonNull TextView tvAlternateTitle, @NonNull TextView tvLabel, @NonNull ShapeableImageView ivSubtype, @NonNull Barrier topBarrier, @NonNull Barrier bottomBarrier, @NonNull Barrier barrierTop, @NonNull Barrier barrierBottom) {
    this.rootView = rootView;
    this.impressionParentLayout = impressionParentLayout;
    this.defaultIconBrowserUi = defaultIconBrowserUi;
    this.tvDefaultIcon = tvDefaultIcon;
    this.tvMainTitle = tvMainTitle;
    this.tvMainTitleCenter = tvMainTitleCenter;
    this.subTitle = subTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvFallbackTitle = tvFallbackTitle;
    this.tvSecondaryTitle = tvSecondaryTitle;
    this.tvAlternateTitle = tvAlternateTitle;
    this.tvLabel = tvLabel;
    this.ivSubtype = ivSubtype;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.barrierTop = barrierTop;
    this.barrierBottom = barrierBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserSuggestionBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserSuggestionBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browser_suggestion_binding2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserSuggestionBinding2 bind(@NonNull View rootView) {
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
      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }
      id = R.id.tv_fallback_title;
      TextView tvFallbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFallbackTitle == null) {
        break missingId;
      }
      id = R.id.tv_secondary_title;
      TextView tvSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryTitle == null) {
        break missingId;
      }
      id = R.id.tv_alternate_title;
      TextView tvAlternateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlternateTitle == null) {
        break missingId;
      }
      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }
      id = R.id.iv_subtype;
      ShapeableImageView ivSubtype = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtype == null) {
        break missingId;
      }
      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }
      id = R.id.bottom_barrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }
      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }
      return new BrowserSuggestionBinding2((FrameLayout) rootView, impressionParentLayout, defaultIconBrowserUi, tvDefaultIcon, tvMainTitle, tvMainTitleCenter, subTitle, tvSubTitle, tvFallbackTitle, tvSecondaryTitle, tvAlternateTitle, tvLabel, ivSubtype, topBarrier, bottomBarrier, barrierTop, barrierBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
