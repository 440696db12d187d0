package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_suggestion.R;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding for layout csd_error_state; bind() fails on a missing child. */
public final class ErrorStateBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView errorImage;
  public final TextView errorText;
  public final CardView ctaCard;
  public final TextView ctaText;

  private ErrorStateBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    errorImage = find(rootView, R.id.error_image);
    errorText = find(rootView, R.id.error_text);
    ctaCard = find(rootView, R.id.cta_card);
    ctaText = find(rootView, R.id.cta_text);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ErrorStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ErrorStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.csd_error_state, parent, false);
    if (attachToParent) parent.addView(root);
    return new ErrorStateBinding((ConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
