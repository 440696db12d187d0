/*
 * Binds the choose_mascot_head layout: the root, an ImageView for the mascot head and a TextView
 * for its name. inflate builds the view and hands it to bind. bind resolves the two children by ID
 * and throws a NullPointerException that names the first one missing.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChooseMascotHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mascotHead;

  @NonNull
  public final ConstraintLayout mascotHeadItemConstrainLayout;

  @NonNull
  public final TextView mascotHeadName;

  private ChooseMascotHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mascotHead,
      @NonNull ConstraintLayout mascotHeadItemConstrainLayout,
      @NonNull TextView mascotHeadName) {
    this.rootView = rootView;
    this.mascotHead = mascotHead;
    this.mascotHeadItemConstrainLayout = mascotHeadItemConstrainLayout;
    this.mascotHeadName = mascotHeadName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseMascotHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the view by hand only when attachToParent is true, which then
   * needs a non-null parent.
   */
  @NonNull
  public static ChooseMascotHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_mascot_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseMascotHeadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.mascot_head;
      ImageView mascotHead = ViewBindings.findChildViewById(rootView, id);
      if (mascotHead == null) {
        break missingId;
      }

      // Not a lookup: the root cast to ConstraintLayout, so it cannot be missing.
      ConstraintLayout mascotHeadItemConstrainLayout = (ConstraintLayout) rootView;

      id = R.id.mascot_head_name;
      TextView mascotHeadName = ViewBindings.findChildViewById(rootView, id);
      if (mascotHeadName == null) {
        break missingId;
      }

      return new ChooseMascotHeadBinding((ConstraintLayout) rootView, mascotHead,
          mascotHeadItemConstrainLayout, mascotHeadName);
    }
    // Reached only through a break; the missing ID's resource name is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
