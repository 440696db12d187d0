/*
 * Gives callers typed access to the error screen's message text and its two buttons. inflate puts
 * the screen_error layout directly into a required parent, and the parent becomes the binding's
 * root. bind then looks up the three children by id under that root and throws if any is absent.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreenErrorBinding implements ViewBinding {
  private final View rootView;

  public final AppCompatTextView errorText;

  public final Button laterButton;

  public final Button tryAgainButton;

  private ScreenErrorBinding(View rootView, AppCompatTextView errorText,
      Button laterButton, Button tryAgainButton) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.laterButton = laterButton;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ScreenErrorBinding bind(View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Leaving this labelled block with break skips the constructor and falls through to the throw,
    // with id still holding the id that was not found.
    missingId: {
      id = R.id.error_text;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.later_button;
      Button laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      Button tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      return new ScreenErrorBinding(rootView, errorText, laterButton, tryAgainButton);
    }
    // getResourceName turns the int id into its readable package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ScreenErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A parent is mandatory because the layout is inflated straight into it and is never detached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.screen_error, parent);
    // The parent, not a separate layout root, is what gets bound.
    return bind(parent);
  }
}
