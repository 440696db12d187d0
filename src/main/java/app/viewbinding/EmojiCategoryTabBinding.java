package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for emoji_category_tab: an emoji category tab showing the category's first emoji.
 */
public final class EmojiCategoryTabBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final AppCompatTextView categoryText;

  private EmojiCategoryTabBinding(FrameLayout rootView, AppCompatTextView categoryText) {
    this.rootView = rootView;
    this.categoryText = categoryText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static EmojiCategoryTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emoji_category_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmojiCategoryTabBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.categoryText;
      AppCompatTextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }
      return new EmojiCategoryTabBinding((FrameLayout) rootView, categoryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
