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

  private DefaultSuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout defaultCard, @NonNull ShapeableImageView defaultSmartIconImageView, @NonNull TextView defaultSuggestionContent, @NonNull TextView tvIconDefaultOld) {
    this.rootView = rootView;
    this.defaultCard = defaultCard;
    this.defaultSmartIconImageView = defaultSmartIconImageView;
    this.defaultSuggestionContent = defaultSuggestionContent;
    this.tvIconDefaultOld = tvIconDefaultOld;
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
      return new DefaultSuggestionBinding((FrameLayout) rootView, defaultCard, defaultSmartIconImageView, defaultSuggestionContent, tvIconDefaultOld);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
