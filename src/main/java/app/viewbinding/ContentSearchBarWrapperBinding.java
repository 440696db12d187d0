/*
 * A view binding for R.layout.content_search_bar_wrapper that holds only its FrameLayout root,
 * because no child views are bound. inflate builds the layout, optionally attaches it to the
 * parent, and hands it to bind, which wraps the root.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ContentSearchBarWrapperBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ContentSearchBarWrapperBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSearchBarWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_search_bar_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSearchBarWrapperBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly, with the parameter name as the message, instead of failing
    // later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new ContentSearchBarWrapperBinding((FrameLayout) rootView);
  }
}
