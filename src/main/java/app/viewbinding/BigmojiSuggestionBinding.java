/*
 * Binds the item_bigmoji_suggestion layout, which exposes one looked-up child content view plus
 * the root layout under a second field. inflate never lets the inflater attach, so bind always
 * receives the layout's own root. bind only looks up content; a null result ends in a
 * NullPointerException naming the missing id, not a half-built binding.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BigmojiSuggestionBinding implements ViewBinding {
  private final ImpressionConstraintLayout rootView;

  public final BobbleContentView content;

  public final ImpressionConstraintLayout contentLayout;

  private BigmojiSuggestionBinding(ImpressionConstraintLayout rootView,
      BobbleContentView content,
      ImpressionConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.content = content;
    this.contentLayout = contentLayout;
  }

  @Override
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  public static BigmojiSuggestionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would return the parent rather than the layout root, so
    // attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.item_bigmoji_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BigmojiSuggestionBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This is the only child lookup, so on failure id can only be R.id.content.
      id = R.id.content;
      BobbleContentView content = (BobbleContentView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // contentLayout is the root view itself, not a lookup result, so contentLayout and getRoot()
      // are the same object.
      ImpressionConstraintLayout contentLayout = (ImpressionConstraintLayout) rootView;

      return new BigmojiSuggestionBinding((ImpressionConstraintLayout) rootView, content,
          contentLayout);
    }
    // Runs only after the break; getResourceName gives a readable name for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
