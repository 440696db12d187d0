package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

/**
 * Binding for smart_emoji_bubble: the card in which the smart bigmoji is shown.
 */
public final class SmartEmojiBubbleBinding implements ViewBinding {
  private final CardView rootView;

  public final BobbleContentView bobbleContent;

  private SmartEmojiBubbleBinding(CardView rootView, BobbleContentView bobbleContent) {
    this.rootView = rootView;
    this.bobbleContent = bobbleContent;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static SmartEmojiBubbleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_emoji_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SmartEmojiBubbleBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bobbleContent;
      BobbleContentView bobbleContent = ViewBindings.findChildViewById(rootView, id);
      if (bobbleContent == null) {
        break missingId;
      }
      return new SmartEmojiBubbleBinding((CardView) rootView, bobbleContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
