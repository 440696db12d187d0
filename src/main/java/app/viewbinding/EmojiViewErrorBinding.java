/*
 * Binds the item_emojiview_error layout, whose root is itself the text view and which has no
 * children to look up. bind validates only the root and exposes it twice, as getRoot() and as
 * errorText.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class EmojiViewErrorBinding implements ViewBinding {
  private final AppCompatTextView rootView;

  public final AppCompatTextView errorText;

  private EmojiViewErrorBinding(AppCompatTextView rootView,
      AppCompatTextView errorText) {
    this.rootView = rootView;
    this.errorText = errorText;
  }

  @Override
  public AppCompatTextView getRoot() {
    return rootView;
  }

  public static EmojiViewErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_emojiview_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmojiViewErrorBinding bind(View rootView) {
    // Needed because casting null does not fail, so a null root would otherwise yield a binding
    // holding null views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // errorText and getRoot() refer to the same object.
    AppCompatTextView errorText = (AppCompatTextView) rootView;

    return new EmojiViewErrorBinding((AppCompatTextView) rootView, errorText);
  }
}
