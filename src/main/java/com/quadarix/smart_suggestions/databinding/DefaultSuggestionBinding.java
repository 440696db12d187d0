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
 * Binding for default_suggestion: the views its holders bind.
 */
public final class DefaultSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout defaultCard;

  @NonNull
  public final ShapeableImageView defaultSmartIconImageView;

  @NonNull
  public final TextView defaultSuggestionContent;

  @NonNull
  public final TextView tvIconDefaultOld;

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

  private DefaultSuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout defaultCard, @NonNull ShapeableImageView defaultSmartIconImageView, @NonNull TextView defaultSuggestionContent, @NonNull TextView tvIconDefaultOld, @NonNull TextView tvLabel, @NonNull ShapeableImageView ivSubtype, @NonNull Barrier topBarrier, @NonNull Barrier bottomBarrier, @NonNull Barrier barrierTop, @NonNull Barrier barrierBottom) {
    this.rootView = rootView;
    this.defaultCard = defaultCard;
    this.defaultSmartIconImageView = defaultSmartIconImageView;
    this.defaultSuggestionContent = defaultSuggestionContent;
    this.tvIconDefaultOld = tvIconDefaultOld;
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
  public static DefaultSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultSuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.default_card;
      ImpressionConstraintLayout defaultCard = ViewBindings.findChildViewById(rootView, id);
      if (defaultCard == null) {
        break missingId;
      }
      id = R.id.default_smart_icon_image_view;
      ShapeableImageView defaultSmartIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (defaultSmartIconImageView == null) {
        break missingId;
      }
      id = R.id.default_suggestion_content;
      TextView defaultSuggestionContent = ViewBindings.findChildViewById(rootView, id);
      if (defaultSuggestionContent == null) {
        break missingId;
      }
      id = R.id.tv_icon_default_old;
      TextView tvIconDefaultOld = ViewBindings.findChildViewById(rootView, id);
      if (tvIconDefaultOld == null) {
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
      return new DefaultSuggestionBinding((FrameLayout) rootView, defaultCard, defaultSmartIconImageView, defaultSuggestionContent, tvIconDefaultOld, tvLabel, ivSubtype, topBarrier, bottomBarrier, barrierTop, barrierBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
