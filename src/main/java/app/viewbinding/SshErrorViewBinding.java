/*
 * Binds the error dialog layout under a ConstraintLayout root to typed references for its update
 * button, card, container, separator and two texts. The one-argument inflate uses no parent and
 * does not attach. The three-argument one inflates with the parent for layout params and adds the
 * root itself when asked. bind walks the six required children in a fixed order and stops at the
 * first missing one, throwing a NullPointerException with that view's resource name.
 */
package app.viewbinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class SshErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final CardView dialogParent;

  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private SshErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button updateButton,
      @NonNull CardView dialogParent, @NonNull RelativeLayout parentView,
      @NonNull View separatorView, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.updateButton = updateButton;
    this.dialogParent = dialogParent;
    this.parentView = parentView;
    this.separatorView = separatorView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SshErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SshErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout root, which bind needs. Attaching
    // inside inflate would return the parent instead.
    View root = inflater.inflate(R.layout.layout_ssh_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SshErrorViewBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id still holding that view's id. If both the update
    // button and the title are missing, only the update button is reported, because it is checked
    // first.
    missingId: {
      id = R.id.btn_update;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.dialogParent;
      CardView dialogParent = ViewBindings.findChildViewById(rootView, id);
      if (dialogParent == null) {
        break missingId;
      }

      id = R.id.parentView;
      RelativeLayout parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.text_subtitle_error;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.text_title_error;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all six children exist, and the root must be a ConstraintLayout or the
      // cast throws.
      return new SshErrorViewBinding((ConstraintLayout) rootView, updateButton, dialogParent,
          parentView, separatorView, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
