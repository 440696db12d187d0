/*
 * Binds the rounded call-to-action layout, whose root is a CardView holding one text view used as
 * the button. bind casts the root before it looks up the button, so a wrong root type fails with a
 * ClassCastException even when the child exists. A missing button throws a NullPointerException
 * naming its resource.
 */
package app.viewbinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

public final class RoundedButtonCtaBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same object as rootView, since bind takes it from the root cast.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatTextView ctaButton;

  private RoundedButtonCtaBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull AppCompatTextView ctaButton) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ctaButton = ctaButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundedButtonCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rounded_button_cta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedButtonCtaBinding bind(@NonNull View rootView) {
    CardView cardView = (CardView) rootView;

    int id;
    missingId: {
      // id is assigned inside the call so the error path below still knows which resource was
      // looked up.
      AppCompatTextView ctaButton = ViewBindings.findChildViewById(rootView, id = R.id.story_ad_cta_button);
      if (ctaButton == null) {
        break missingId;
      }

      return new RoundedButtonCtaBinding((CardView) rootView, cardView, ctaButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
