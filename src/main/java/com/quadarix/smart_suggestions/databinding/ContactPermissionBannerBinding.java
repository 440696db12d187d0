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
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.core.views.ImpressionImageView;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for contact_permission_banner: the views its holders bind.
 */
public final class ContactPermissionBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout parentViewContact;

  @NonNull
  public final ImpressionImageView contactPermissionBanner;

  @NonNull
  public final TextView contactPermissionTitle;

  private ContactPermissionBannerBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout parentViewContact, @NonNull ImpressionImageView contactPermissionBanner, @NonNull TextView contactPermissionTitle) {
    this.rootView = rootView;
    this.parentViewContact = parentViewContact;
    this.contactPermissionBanner = contactPermissionBanner;
    this.contactPermissionTitle = contactPermissionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactPermissionBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactPermissionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_permission_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactPermissionBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.parent_view_contact;
      ImpressionConstraintLayout parentViewContact = ViewBindings.findChildViewById(rootView, id);
      if (parentViewContact == null) {
        break missingId;
      }
      id = R.id.contact_permission_banner;
      ImpressionImageView contactPermissionBanner = ViewBindings.findChildViewById(rootView, id);
      if (contactPermissionBanner == null) {
        break missingId;
      }
      id = R.id.contact_permission_title;
      TextView contactPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactPermissionTitle == null) {
        break missingId;
      }
      return new ContactPermissionBannerBinding((FrameLayout) rootView, parentViewContact, contactPermissionBanner, contactPermissionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
