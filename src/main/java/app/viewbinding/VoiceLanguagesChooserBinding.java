/*
 * Binds the voice language chooser layout to typed references: a FrameLayout root holding a card,
 * a list, three separators, and header, cancel and done texts. inflate builds the tree without
 * attaching, adds it to the parent only when asked, and passes the root to bind. bind checks the
 * card, list, separators and texts in order and throws a NullPointerException naming the first
 * missing one. Nothing is built unless all eight children are present.
 */
package app.viewbinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class VoiceLanguagesChooserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardViewParent;

  /**
   * Not a child lookup: this holds the root FrameLayout itself, so it and getRoot return the same
   * object.
   */
  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View separator;

  @NonNull
  public final View separatorBottom;

  @NonNull
  public final View separatorVoice;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textDone;

  @NonNull
  public final TextView textHeader;

  private VoiceLanguagesChooserBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardViewParent, @NonNull FrameLayout layout,
      @NonNull RecyclerView recyclerView, @NonNull View separator, @NonNull View separatorBottom,
      @NonNull View separatorVoice, @NonNull TextView textCancel, @NonNull TextView textDone,
      @NonNull TextView textHeader) {
    this.rootView = rootView;
    this.cardViewParent = cardViewParent;
    this.layout = layout;
    this.recyclerView = recyclerView;
    this.separator = separator;
    this.separatorBottom = separatorBottom;
    this.separatorVoice = separatorVoice;
    this.textCancel = textCancel;
    this.textDone = textDone;
    this.textHeader = textHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceLanguagesChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from the XML have no container to
    // be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceLanguagesChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mic_language_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceLanguagesChooserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view_parent;
      CardView cardViewParent = ViewBindings.findChildViewById(rootView, id);
      if (cardViewParent == null) {
        break missingId;
      }

      // The root is cast here, after the card check. A non-FrameLayout root with a missing card
      // reports the card, while one with the card present fails with a ClassCastException.
      FrameLayout layout = (FrameLayout) rootView;

      // From here on, a missing view is reported by the id set just before its lookup, since id is
      // overwritten at every step.
      id = R.id.recyclerViewVoiceLanguagesChooser;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separatorBottomVoiceLanguagesChooser;
      View separatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = R.id.separatorVoiceLanguagesChooser;
      View separatorVoice = ViewBindings.findChildViewById(rootView, id);
      if (separatorVoice == null) {
        break missingId;
      }

      id = R.id.textCancelVoiceLanguagesChooser;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.textDoneVoiceLanguagesChooser;
      TextView textDone = ViewBindings.findChildViewById(rootView, id);
      if (textDone == null) {
        break missingId;
      }

      id = R.id.textHeaderVoiceLanguagesChooser;
      TextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      // This root cast repeats the earlier one and cannot fail once the layout cast has passed.
      return new VoiceLanguagesChooserBinding((FrameLayout) rootView, cardViewParent, layout,
          recyclerView, separator, separatorBottom, separatorVoice, textCancel, textDone,
          textHeader);
    }
    // getResourceName turns the stored integer id back into its resource name for the message.
    // This line is reached only after a break, so id is always set.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
