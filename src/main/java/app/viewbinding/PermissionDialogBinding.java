/*
 * Binds the permission dialog layout to typed view references, so callers can reach its buttons,
 * dividers, texts and image without repeated lookups. inflate builds the view tree and hands it to
 * bind. bind checks that every required child exists before it constructs the holder, whose fields
 * are final. A missing child makes bind throw a NullPointerException naming the missing resource,
 * and a root that is not a CardView fails with a ClassCastException.
 */
package app.viewbinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

public final class PermissionDialogBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to CardView and returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button contactCancelButton;

  @NonNull
  public final Button contactDoneButton;

  @NonNull
  public final View dividerButton;

  @NonNull
  public final View dividerVerticalView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final AppCompatImageView topImage;

  private PermissionDialogBinding(@NonNull CardView rootView, @NonNull Button contactCancelButton,
      @NonNull Button contactDoneButton, @NonNull View dividerButton,
      @NonNull View dividerVerticalView, @NonNull TextView headerText,
      @NonNull TextView secondaryText, @NonNull AppCompatImageView topImage) {
    this.rootView = rootView;
    this.contactCancelButton = contactCancelButton;
    this.contactDoneButton = contactDoneButton;
    this.dividerButton = dividerButton;
    this.dividerVerticalView = dividerVerticalView;
    this.headerText = headerText;
    this.secondaryText = secondaryText;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are resolved against it, but attaching is
    // done separately so bind always receives the inflated root itself. Passing attachToParent
    // true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its resource id in id. A break out of this labeled block therefore
    // leaves id pointing at the first missing view in this order, which the error message below
    // reports.
    missingId: {
      id = R.id.contact_cancel_button;
      Button contactCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (contactCancelButton == null) {
        break missingId;
      }

      id = R.id.contact_done_button;
      Button contactDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (contactDoneButton == null) {
        break missingId;
      }

      id = R.id.dividerButton;
      View dividerButton = ViewBindings.findChildViewById(rootView, id);
      if (dividerButton == null) {
        break missingId;
      }

      id = R.id.dividerVerticalView;
      View dividerVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (dividerVerticalView == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.topImage;
      AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // The root is cast only after all seven children have been found.
      return new PermissionDialogBinding((CardView) rootView, contactCancelButton,
          contactDoneButton, dividerButton, dividerVerticalView, headerText, secondaryText,
          topImage);
    }
    // getResourceName gives the full package:type/entry form of the id, so the error points at the
    // exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
