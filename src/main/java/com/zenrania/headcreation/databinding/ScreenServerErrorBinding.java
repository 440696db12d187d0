/*
 * Binds the server-error layout. Its root is a ConstraintLayout holding a logo image and two
 * texts, the second an AutoResizeTextView from the app's custom package. inflate creates the
 * layout without attaching it, optionally adds it to a parent, and binds the inflated root itself
 * rather than the parent. bind finds the three children in order and throws on the first missing
 * id.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.AutoResizeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreenServerErrorBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView errorLogo;

  public final AppCompatTextView errorTextOne;

  public final AutoResizeTextView errorTextTwo;

  private ScreenServerErrorBinding(ConstraintLayout rootView,
      AppCompatImageView errorLogo, AppCompatTextView errorTextOne,
      AutoResizeTextView errorTextTwo) {
    this.rootView = rootView;
    this.errorLogo = errorLogo;
    this.errorTextOne = errorTextOne;
    this.errorTextTwo = errorTextTwo;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ScreenServerErrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScreenServerErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.screen_server_error, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScreenServerErrorBinding bind(View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.error_logo;
      AppCompatImageView errorLogo = ViewBindings.findChildViewById(rootView, id);
      if (errorLogo == null) {
        break missingId;
      }

      id = R.id.error_text_one;
      AppCompatTextView errorTextOne = ViewBindings.findChildViewById(rootView, id);
      if (errorTextOne == null) {
        break missingId;
      }

      id = R.id.error_text_two;
      // The generic lookup infers AutoResizeTextView, so a view with this id but of another type
      // fails here with ClassCastException rather than coming back as null.
      AutoResizeTextView errorTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (errorTextTwo == null) {
        break missingId;
      }

      // The root is cast only after all children are found; a root of another type throws
      // ClassCastException here.
      return new ScreenServerErrorBinding((ConstraintLayout) rootView, errorLogo, errorTextOne,
          errorTextTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
