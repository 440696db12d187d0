/*
 * A view binding for R.layout.textual_card_item whose root is a CardView. inflate builds the tree
 * and passes it to bind. bind looks up sixteen child views by id in a fixed order, adds the root
 * itself as cardRoot, and builds the binding only when every lookup succeeds. Otherwise it throws
 * an exception naming the first id it could not find.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so bind is the only way to create an instance with all fields
 * filled.
 */
public final class TextualCardItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Not looked up by id: bind sets it to the same CardView object as rootView, so getRoot() and
   * cardRoot always return one instance.
   */
  @NonNull
  public final CardView cardRoot;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View buttonHolderView;

  @NonNull
  public final ConstraintLayout copyBuyButton;

  @NonNull
  public final AppCompatImageView copyBuyCtaBackground;

  @NonNull
  public final AppCompatImageView copyBuyImageView;

  @NonNull
  public final AppCompatTextView copyBuyTextView;

  @NonNull
  public final ConstraintLayout ctaContainer;

  @NonNull
  public final ConstraintLayout descriptionText;

  @NonNull
  public final AppCompatTextView headingText;

  @NonNull
  public final TextView paragraphText;

  @NonNull
  public final AppCompatImageView previewImage;

  /**
   * A nested CardView that is separate from the root card; its own id is required.
   */
  @NonNull
  public final CardView previewImageCard;

  @NonNull
  public final ConstraintLayout shareButton;

  @NonNull
  public final AppCompatImageView shareButtonImageView;

  @NonNull
  public final AppCompatTextView shareButtonTextView;

  @NonNull
  public final AppCompatImageView shareCtaBackground;

  @NonNull
  public final TextView subText;

  /**
   * Receives the root twice, once as rootView and once as cardRoot, both pointing to the same
   * object.
   */
  private TextualCardItemBinding(@NonNull CardView rootView, @NonNull CardView cardRoot,
      @NonNull View buttonHolderView, @NonNull ConstraintLayout copyBuyButton,
      @NonNull AppCompatImageView copyBuyCtaBackground, @NonNull AppCompatImageView copyBuyImageView,
      @NonNull AppCompatTextView copyBuyTextView, @NonNull ConstraintLayout ctaContainer,
      @NonNull ConstraintLayout descriptionText, @NonNull AppCompatTextView headingText,
      @NonNull TextView paragraphText, @NonNull AppCompatImageView previewImage,
      @NonNull CardView previewImageCard, @NonNull ConstraintLayout shareButton,
      @NonNull AppCompatImageView shareButtonImageView,
      @NonNull AppCompatTextView shareButtonTextView,
      @NonNull AppCompatImageView shareCtaBackground, @NonNull TextView subText) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.buttonHolderView = buttonHolderView;
    this.copyBuyButton = copyBuyButton;
    this.copyBuyCtaBackground = copyBuyCtaBackground;
    this.copyBuyImageView = copyBuyImageView;
    this.copyBuyTextView = copyBuyTextView;
    this.ctaContainer = ctaContainer;
    this.descriptionText = descriptionText;
    this.headingText = headingText;
    this.paragraphText = paragraphText;
    this.previewImage = previewImage;
    this.previewImageCard = previewImageCard;
    this.shareButton = shareButton;
    this.shareButtonImageView = shareButtonImageView;
    this.shareButtonTextView = shareButtonTextView;
    this.shareCtaBackground = shareCtaBackground;
    this.subText = subText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only to get layout params; the root stays detached unless
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.textual_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs the lookups in alphabetical order of id, and any lookup that returns null ends the
   * search.
   */
  @NonNull
  public static TextualCardItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Leaving this block early skips the constructor; id then holds the last id tried, which is
    // the missing one.
    missingId: {
      id = R.id.button_holder_view;
      View buttonHolderView = ViewBindings.findChildViewById(rootView, id);
      if (buttonHolderView == null) {
        break missingId;
      }

      id = R.id.copy_buy_button;
      ConstraintLayout copyBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyBuyButton == null) {
        break missingId;
      }

      id = R.id.copy_buy_cta_background;
      AppCompatImageView copyBuyCtaBackground = ViewBindings.findChildViewById(rootView, id);
      if (copyBuyCtaBackground == null) {
        break missingId;
      }

      id = R.id.copy_buy_image_view;
      AppCompatImageView copyBuyImageView = ViewBindings.findChildViewById(rootView, id);
      if (copyBuyImageView == null) {
        break missingId;
      }

      id = R.id.copy_buy_text_view;
      AppCompatTextView copyBuyTextView = ViewBindings.findChildViewById(rootView, id);
      if (copyBuyTextView == null) {
        break missingId;
      }

      id = R.id.cta_container;
      ConstraintLayout ctaContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.description_text;
      ConstraintLayout descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.heading_text;
      AppCompatTextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      // Sits between the lookups but needs no check, since it is a cast of the root. The cast
      // throws ClassCastException if the root is not a CardView, before the later ids are tried.
      CardView cardRoot = (CardView) rootView;

      id = R.id.paragraph_text;
      // From here on, a missing view is reported only if the root cast above succeeded.
      TextView paragraphText = ViewBindings.findChildViewById(rootView, id);
      if (paragraphText == null) {
        break missingId;
      }

      id = R.id.preview_image;
      AppCompatImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.preview_image_card;
      CardView previewImageCard = ViewBindings.findChildViewById(rootView, id);
      if (previewImageCard == null) {
        break missingId;
      }

      id = R.id.share_button;
      ConstraintLayout shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_button_image_view;
      AppCompatImageView shareButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonImageView == null) {
        break missingId;
      }

      id = R.id.share_button_text_view;
      AppCompatTextView shareButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonTextView == null) {
        break missingId;
      }

      id = R.id.share_cta_background;
      AppCompatImageView shareCtaBackground = ViewBindings.findChildViewById(rootView, id);
      if (shareCtaBackground == null) {
        break missingId;
      }

      id = R.id.sub_text;
      TextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups are non-null; the root is cast again for the
      // rootView parameter.
      return new TextualCardItemBinding((CardView) rootView, cardRoot, buttonHolderView,
          copyBuyButton, copyBuyCtaBackground, copyBuyImageView, copyBuyTextView, ctaContainer,
          descriptionText, headingText, paragraphText, previewImage, previewImageCard, shareButton,
          shareButtonImageView, shareButtonTextView, shareCtaBackground, subText);
    }
    // For example, if sub_text is the only view missing, every earlier check passes, id is left as
    // R.id.sub_text, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
