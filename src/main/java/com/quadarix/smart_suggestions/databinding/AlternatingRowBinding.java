package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for alternating_row: the views its holders bind.
 */
public final class AlternatingRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View evenRowView;

  @NonNull
  public final View oddRowView;

  private AlternatingRowBinding(@NonNull FrameLayout rootView, @NonNull View evenRowView, @NonNull View oddRowView) {
    this.rootView = rootView;
    this.evenRowView = evenRowView;
    this.oddRowView = oddRowView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlternatingRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlternatingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alternating_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlternatingRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.even_row_view;
      View evenRowView = ViewBindings.findChildViewById(rootView, id);
      if (evenRowView == null) {
        break missingId;
      }
      id = R.id.odd_row_view;
      View oddRowView = ViewBindings.findChildViewById(rootView, id);
      if (oddRowView == null) {
        break missingId;
      }
      return new AlternatingRowBinding((FrameLayout) rootView, evenRowView, oddRowView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
