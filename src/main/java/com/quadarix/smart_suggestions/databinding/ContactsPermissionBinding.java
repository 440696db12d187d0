package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for contacts_permission: the views its holders bind.
 */
public final class ContactsPermissionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout contactsPermissionView;

  @NonNull
  public final ImageView permissionImage;

  @NonNull
  public final TextView showMyContacts;

  private ContactsPermissionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout contactsPermissionView, @NonNull ImageView permissionImage, @NonNull TextView showMyContacts) {
    this.rootView = rootView;
    this.contactsPermissionView = contactsPermissionView;
    this.permissionImage = permissionImage;
    this.showMyContacts = showMyContacts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contacts_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contacts_permission_view;
      ImpressionConstraintLayout contactsPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (contactsPermissionView == null) {
        break missingId;
      }
      id = R.id.permission_image;
      ImageView permissionImage = ViewBindings.findChildViewById(rootView, id);
      if (permissionImage == null) {
        break missingId;
      }
      id = R.id.show_my_contacts;
      TextView showMyContacts = ViewBindings.findChildViewById(rootView, id);
      if (showMyContacts == null) {
        break missingId;
      }
      return new ContactsPermissionBinding((FrameLayout) rootView, contactsPermissionView, permissionImage, showMyContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
