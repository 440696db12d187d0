/*
 * Binds the choose_head_item layout: the root, a delete icon, the head image and an
 * AutoResizeTextView for the name. inflate builds the view and passes it to bind. bind resolves
 * each child by ID and throws a NullPointerException that names the first missing one.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.AutoResizeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChooseHeadItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final AppCompatImageView head;

  @NonNull
  public final ConstraintLayout headItemRelativeLayout;

  @NonNull
  public final AutoResizeTextView headName;

  private ChooseHeadItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView deleteIcon, @NonNull AppCompatImageView head,
      @NonNull ConstraintLayout headItemRelativeLayout, @NonNull AutoResizeTextView headName) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.head = head;
    this.headItemRelativeLayout = headItemRelativeLayout;
    this.headName = headName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseHeadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the view by hand only when attachToParent is true; in that
   * case parent must not be null.
   */
  @NonNull
  public static ChooseHeadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_head_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseHeadItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order with id updated first, so a break leaves id set to the first
    // child not found.
    missingId: {
      id = R.id.delete_icon;
      AppCompatImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.head;
      AppCompatImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      // headItemRelativeLayout is the root itself cast to ConstraintLayout, not a child, so it has
      // no lookup and no null check.
      ConstraintLayout headItemRelativeLayout = (ConstraintLayout) rootView;

      id = R.id.head_name;
      AutoResizeTextView headName = ViewBindings.findChildViewById(rootView, id);
      if (headName == null) {
        break missingId;
      }

      return new ChooseHeadItemBinding((ConstraintLayout) rootView, deleteIcon, head,
          headItemRelativeLayout, headName);
    }
    // Only reached after a failed lookup; the ID's resource name is put into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
