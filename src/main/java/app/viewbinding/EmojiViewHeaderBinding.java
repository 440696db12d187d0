/*
 * Binds the item_emojiview_header layout, a single AppCompatTextView root with no children to look
 * up. inflate adds the root to the parent only when asked, then wraps it through bind.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class EmojiViewHeaderBinding implements ViewBinding {
  private final AppCompatTextView rootView;

  private EmojiViewHeaderBinding(AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public AppCompatTextView getRoot() {
    return rootView;
  }

  public static EmojiViewHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_emojiview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmojiViewHeaderBinding bind(View rootView) {
    // Without this check, the cast below would accept null and produce a binding whose root is
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatTextView throws ClassCastException here.
    return new EmojiViewHeaderBinding((AppCompatTextView) rootView);
  }
}
