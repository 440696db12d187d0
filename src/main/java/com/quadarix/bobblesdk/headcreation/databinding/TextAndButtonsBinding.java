/*
 * Holds typed references to a text view and two buttons found in one layout. bind finds them in
 * the order buttonsText, firstButton, secondButton and throws a NullPointerException naming the
 * first one missing. inflate attaches the layout to a required parent and then binds from that
 * parent.
 */
package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextAndButtonsBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  private TextAndButtonsBinding(@NonNull View rootView, @NonNull AppCompatTextView textView,
      @NonNull Button firstButton, @NonNull Button secondButton) {
    this.rootView = rootView;
    this.textView = textView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * If firstButton and secondButton are both absent, the message names firstButton, because
   * lookups stop at the first failure.
   */
  @NonNull
  public static TextAndButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonsText;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      return new TextAndButtonsBinding((View) rootView, textView, firstButton, secondButton);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout is added to parent before bind runs, so when bind throws, the inflated views stay
   * attached to parent.
   */
  @NonNull
  public static TextAndButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.textAndButtons, parent);
    return TextAndButtonsBinding.bind(parent);
  }

  /**
   * Declared last but still a final field, set once in the constructor and returned by getRoot;
   * after inflate it is the parent group.
   */
  private final View rootView;
}
