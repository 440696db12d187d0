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
 * Binding for privacy_policy_old: the views PrivacyPolicyViewHolder binds.
 */
public final class PrivacyPolicyOldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout privacyPolicyCardOld;

  @NonNull
  public final ShapeableImageView privacyPolicyIconOld;

  @NonNull
  public final TextView privacyPolicyTitleOld;

  private PrivacyPolicyOldBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout privacyPolicyCardOld, @NonNull ShapeableImageView privacyPolicyIconOld, @NonNull TextView privacyPolicyTitleOld) {
    this.rootView = rootView;
    this.privacyPolicyCardOld = privacyPolicyCardOld;
    this.privacyPolicyIconOld = privacyPolicyIconOld;
    this.privacyPolicyTitleOld = privacyPolicyTitleOld;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.privacy_policy_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyOldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.privacy_policy_card_old;
      ImpressionConstraintLayout privacyPolicyCardOld = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyCardOld == null) {
        break missingId;
      }
      id = R.id.privacy_policy_icon_old;
      ShapeableImageView privacyPolicyIconOld = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyIconOld == null) {
        break missingId;
      }
      id = R.id.privacy_policy_title_old;
      TextView privacyPolicyTitleOld = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTitleOld == null) {
        break missingId;
      }
      return new PrivacyPolicyOldBinding((FrameLayout) rootView, privacyPolicyCardOld, privacyPolicyIconOld, privacyPolicyTitleOld);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
