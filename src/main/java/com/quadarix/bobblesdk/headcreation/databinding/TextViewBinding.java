/*
 * Wraps a layout whose root is itself a text view, so the root and the single textView field are
 * the same object. bind casts the given view instead of searching its children. The inflate
 * methods inflate without attaching, optionally add the result to the parent, and bind the
 * inflated view.
 */
package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;


import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView textView;

  private TextViewBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  /**
   * No id lookup happens here. The root itself must be an AppCompatTextView, or the cast fails
   * with a ClassCastException instead of the missing-view error that the other bindings raise.
   */
  @NonNull
  public static TextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatTextView textView = (AppCompatTextView) rootView;

    return new TextViewBinding((AppCompatTextView) rootView, textView);
  }

  /**
   * Produces a detached view with no parent, so its layout params come from no container.
   */
  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching; attaching is then done explicitly, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.textView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TextViewBinding.bind(root);
  }
}
