package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

  private OldSuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout defaultCardOld, @NonNull ShapeableImageView defaultSmartIconImageViewOld, @NonNull TextView defaultSuggestionContentOld, @NonNull TextView tvIconDefaultOld) {
    this.rootView = rootView;
    this.defaultCardOld = defaultCardOld;
    this.defaultSmartIconImageViewOld = defaultSmartIconImageViewOld;
    this.defaultSuggestionContentOld = defaultSuggestionContentOld;
    this.tvIconDefaultOld = tvIconDefaultOld;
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
      return new OldSuggestionBinding((FrameLayout) rootView, defaultCardOld, defaultSmartIconImageViewOld, defaultSuggestionContentOld, tvIconDefaultOld);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
