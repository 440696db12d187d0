/*
 * Holds typed references to the choose_head_create_new_item layout's root and its three required
 * children. inflate builds the layout and passes it to bind. bind looks the children up by ID in
 * order and throws a NullPointerException that names the first one not found.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChooseHeadCreateNewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout createHeadFrame;

  @NonNull
  public final AppCompatImageView plusSign;

  @NonNull
  public final TextView subheading;

  /**
   * Only bind calls this, once every child has been found.
   */
  private ChooseHeadCreateNewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout createHeadFrame, @NonNull AppCompatImageView plusSign,
      @NonNull TextView subheading) {
    this.rootView = rootView;
    this.createHeadFrame = createHeadFrame;
    this.plusSign = plusSign;
    this.subheading = subheading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseHeadCreateNewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and added by hand only when attachToParent is true, which then
   * requires a non-null parent.
   */
  @NonNull
  public static ChooseHeadCreateNewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_head_create_new_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseHeadCreateNewItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it names the missing view for the message
    // below.
    missingId: {
      id = R.id.create_head_frame;
      ConstraintLayout createHeadFrame = ViewBindings.findChildViewById(rootView, id);
      if (createHeadFrame == null) {
        break missingId;
      }

      id = R.id.plus_sign;
      AppCompatImageView plusSign = ViewBindings.findChildViewById(rootView, id);
      if (plusSign == null) {
        break missingId;
      }

      id = R.id.subheading;
      TextView subheading = ViewBindings.findChildViewById(rootView, id);
      if (subheading == null) {
        break missingId;
      }

      return new ChooseHeadCreateNewItemBinding((ConstraintLayout) rootView, createHeadFrame,
          plusSign, subheading);
    }
    // Converts the missing ID into its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
