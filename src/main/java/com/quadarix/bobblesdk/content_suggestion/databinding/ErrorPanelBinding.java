package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_suggestion.R;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding for layout csd_error_panel; bind() fails on a missing child. */
public final class ErrorPanelBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView noInternetImageView;
  public final TextView errorMsg;
  public final Button retryButton;
  public final CardView retryCard;
  public final TextView retryText;

  private ErrorPanelBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    noInternetImageView = find(rootView, R.id.no_internet_image_view);
    errorMsg = find(rootView, R.id.error_msg);
    retryButton = find(rootView, R.id.retry_button);
    retryCard = find(rootView, R.id.retry_card);
    retryText = find(rootView, R.id.retry_text);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ErrorPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ErrorPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.csd_error_panel, parent, false);
    if (attachToParent) parent.addView(root);
    return new ErrorPanelBinding((ConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
