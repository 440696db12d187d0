package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_error_layout; bind() fails on a missing child. */
public final class ErrorLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView errorIcon;
  public final TextView errorText;
  public final TextView retryBtn;
  public final View loader;
  public final ImageView errorImage;
  public final TextView errorMessage;
  public final TextView errorAction;
  public final TextView errorSecondaryAction;

  private ErrorLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    errorIcon = find(rootView, R.id.error_icon);
    errorText = find(rootView, R.id.error_text);
    retryBtn = find(rootView, R.id.retry_btn);
    loader = find(rootView, R.id.loader);
    errorImage = find(rootView, R.id.error_image);
    errorMessage = find(rootView, R.id.error_message);
    errorAction = find(rootView, R.id.error_action);
    errorSecondaryAction = find(rootView, R.id.error_secondary_action);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ErrorLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ErrorLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_error_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ErrorLayoutBinding bind(View rootView) {
    return new ErrorLayoutBinding((LinearLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
