/*
 * Binds the item_emojiview_emoji layout, a FrameLayout root holding a text view and an image view,
 * both of which must be present. inflate delegates to bind after optionally adding the root to the
 * parent. bind checks the children one at a time and stops at the first one it cannot find, so no
 * binding is built with a null field.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmojiViewEmojiBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final AppCompatTextView emojiBitmapView;

  public final AppCompatImageView variantIndicator;

  private EmojiViewEmojiBinding(FrameLayout rootView,
      AppCompatTextView emojiBitmapView, AppCompatImageView variantIndicator) {
    this.rootView = rootView;
    this.emojiBitmapView = emojiBitmapView;
    this.variantIndicator = variantIndicator;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static EmojiViewEmojiBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps the returned view the layout root, which
    // bind expects.
    View root = inflater.inflate(R.layout.item_emojiview_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmojiViewEmojiBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it holds exactly the id that failed.
      id = R.id.emoji_bitmap_view;
      AppCompatTextView emojiBitmapView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emojiBitmapView == null) {
        break missingId;
      }

      // Example: if emoji_bitmap_view is found but variant_indicator is not, the break leaves id
      // equal to R.id.variant_indicator and the exception message names that view.
      id = R.id.variant_indicator;
      AppCompatImageView variantIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (variantIndicator == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views; the root is cast to FrameLayout.
      return new EmojiViewEmojiBinding((FrameLayout) rootView, emojiBitmapView, variantIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
