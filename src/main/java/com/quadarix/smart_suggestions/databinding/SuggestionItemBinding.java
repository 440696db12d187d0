package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for suggestion_item: the views SuggestionAdapter binds.
 */
public final class SuggestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  private SuggestionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView actionView, @NonNull ImageView arrowView, @NonNull ImageView iconView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.arrowView = arrowView;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SuggestionItemBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.actionView),
        (ImageView) rootView.findViewById(R.id.arrowView),
        (ImageView) rootView.findViewById(R.id.iconView),
        (TextView) rootView.findViewById(R.id.titleView));
  }
}
