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
 * Binding for old_suggestion: the views its holders bind.
 */
public final class OldSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout defaultCardOld;

  @NonNull
  public final ShapeableImageView defaultSmartIconImageViewOld;

  @NonNull
  public final TextView defaultSuggestionContentOld;

  @NonNull
  public final TextView tvIconDefaultOld;

  @NonNull
  public final TextView tvLabelOld;

  @NonNull
  public final ShapeableImageView ivSubtypeOld;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final Barrier barrierTopOld;

  @NonNull
  public final Barrier barrierBottomOld;

  private OldSuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout defaultCardOld, @NonNull ShapeableImageView defaultSmartIconImageViewOld, @NonNull TextView defaultSuggestionContentOld, @NonNull TextView tvIconDefaultOld, @NonNull TextView tvLabelOld, @NonNull ShapeableImageView ivSubtypeOld, @NonNull Barrier topBarrier, @NonNull Barrier bottomBarrier, @NonNull Barrier barrierTopOld, @NonNull Barrier barrierBottomOld) {
    this.rootView = rootView;
    this.defaultCardOld = defaultCardOld;
    this.defaultSmartIconImageViewOld = defaultSmartIconImageViewOld;
    this.defaultSuggestionContentOld = defaultSuggestionContentOld;
    this.tvIconDefaultOld = tvIconDefaultOld;
    this.tvLabelOld = tvLabelOld;
    this.ivSubtypeOld = ivSubtypeOld;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.barrierTopOld = barrierTopOld;
    this.barrierBottomOld = barrierBottomOld;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OldSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OldSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.old_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OldSuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.default_card_old;
      ImpressionConstraintLayout defaultCardOld = ViewBindings.findChildViewById(rootView, id);
      if (defaultCardOld == null) {
        break missingId;
      }
      id = R.id.default_smart_icon_image_view_old;
      ShapeableImageView defaultSmartIconImageViewOld = ViewBindings.findChildViewById(rootView, id);
      if (defaultSmartIconImageViewOld == null) {
        break missingId;
      }
      id = R.id.default_suggestion_content_old;
      TextView defaultSuggestionContentOld = ViewBindings.findChildViewById(rootView, id);
      if (defaultSuggestionContentOld == null) {
        break missingId;
      }
      id = R.id.tv_icon_default_old;
      TextView tvIconDefaultOld = ViewBindings.findChildViewById(rootView, id);
      if (tvIconDefaultOld == null) {
        break missingId;
      }
      id = R.id.tv_label_old;
      TextView tvLabelOld = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelOld == null) {
        break missingId;
      }
      id = R.id.iv_subtype_old;
      ShapeableImageView ivSubtypeOld = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtypeOld == null) {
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
      id = R.id.barrier_top_old;
      Barrier barrierTopOld = ViewBindings.findChildViewById(rootView, id);
      if (barrierTopOld == null) {
        break missingId;
      }
      id = R.id.barrier_bottom_old;
      Barrier barrierBottomOld = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottomOld == null) {
        break missingId;
      }
      return new OldSuggestionBinding((FrameLayout) rootView, defaultCardOld, defaultSmartIconImageViewOld, defaultSuggestionContentOld, tvIconDefaultOld, tvLabelOld, ivSubtypeOld, topBarrier, bottomBarrier, barrierTopOld, barrierBottomOld);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
