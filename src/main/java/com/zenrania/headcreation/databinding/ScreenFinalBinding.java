/*
 * Wraps the screen_final layout, whose root is a single AppCompatTextView exposed both as the root
 * and as text. The one-argument inflate builds it detached from any parent. The three-argument
 * form inflates without attaching, adds the view to the parent only when asked, and then binds it.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;

public final class ScreenFinalBinding implements ViewBinding {
  private final AppCompatTextView rootView;

  public final AppCompatTextView text;

  private ScreenFinalBinding(AppCompatTextView rootView, AppCompatTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  public AppCompatTextView getRoot() {
    return rootView;
  }

  public static ScreenFinalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScreenFinalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view; parent, if given, still supplies
    // layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.screen_final, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScreenFinalBinding bind(View rootView) {
    // bind casts rather than searching, so a root that is not an AppCompatTextView fails with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the text view itself.
    AppCompatTextView text = (AppCompatTextView) rootView;

    return new ScreenFinalBinding((AppCompatTextView) rootView, text);
  }
}
