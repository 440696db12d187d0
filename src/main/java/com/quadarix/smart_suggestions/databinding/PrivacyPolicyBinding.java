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
 * Binding for privacy_policy: the views PrivacyPolicyViewHolder binds.
 */
public final class PrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout privacyPolicyCard;

  @NonNull
  public final ShapeableImageView privacyPolicyIcon;

  @NonNull
  public final TextView privacyPolicyTitle;

  private PrivacyPolicyBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout privacyPolicyCard, @NonNull ShapeableImageView privacyPolicyIcon, @NonNull TextView privacyPolicyTitle) {
    this.rootView = rootView;
    this.privacyPolicyCard = privacyPolicyCard;
    this.privacyPolicyIcon = privacyPolicyIcon;
    this.privacyPolicyTitle = privacyPolicyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.privacy_policy_card;
      ImpressionConstraintLayout privacyPolicyCard = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyCard == null) {
        break missingId;
      }
      id = R.id.privacy_policy_icon;
      ShapeableImageView privacyPolicyIcon = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyIcon == null) {
        break missingId;
      }
      id = R.id.privacy_policy_title;
      TextView privacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTitle == null) {
        break missingId;
      }
      return new PrivacyPolicyBinding((FrameLayout) rootView, privacyPolicyCard, privacyPolicyIcon, privacyPolicyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
