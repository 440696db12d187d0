/*
 * Binds the view_gif_movie_search layout: a FrameLayout root holding a search field with icon and
 * clear button, three theme image views, a card and a results list. inflate inflates without
 * attaching, adds the root to the parent on request, and passes it to bind. bind looks up each of
 * the nine required children in a fixed order and, at the first one missing, throws a
 * NullPointerException naming that id. The root is also exposed as rootFrame, so it can be reached
 * both through getRoot() and through that field.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GifMovieSearchBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView clearTextButton;

  public final CardView contentCardView;

  public final AppCompatImageView dialogTheme;

  public final AppCompatImageView dialogThemeAlpha;

  public final AppCompatImageView dialogThemeColor;

  public final LinearLayout editTextParentView;

  public final BobbleEditText gifMoviesEdittext;

  public final ImageView searchIcon;

  public final RecyclerView searchItemRecyclerview;

  /**
   * Always the same object as rootView; it is filled from the root cast, not from a child lookup.
   */
  public final FrameLayout rootFrame;

  /**
   * Private, so instances come only from bind after every required view has been found.
   */
  private GifMovieSearchBinding(FrameLayout rootView, ImageView clearTextButton,
      CardView contentCardView, AppCompatImageView dialogTheme,
      AppCompatImageView dialogThemeAlpha, AppCompatImageView dialogThemeColor,
      LinearLayout editTextParentView, BobbleEditText gifMoviesEdittext,
      ImageView searchIcon, RecyclerView searchItemRecyclerview,
      FrameLayout rootFrame) {
    this.rootView = rootView;
    this.clearTextButton = clearTextButton;
    this.contentCardView = contentCardView;
    this.dialogTheme = dialogTheme;
    this.dialogThemeAlpha = dialogThemeAlpha;
    this.dialogThemeColor = dialogThemeColor;
    this.editTextParentView = editTextParentView;
    this.gifMoviesEdittext = gifMoviesEdittext;
    this.searchIcon = searchIcon;
    this.searchItemRecyclerview = searchItemRecyclerview;
    this.rootFrame = rootFrame;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static GifMovieSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root rather than the parent, which bind needs
    // for its lookups and casts.
    View root = inflater.inflate(R.layout.view_gif_movie_search, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static GifMovieSearchBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so the error path always reports the first absent
    // view, even when later ones are missing too.
    missingId: {
      id = R.id.clearTextButton;
      // findChildViewById searches the root's descendants and returns null when none has the id; a
      // wrong view type there throws ClassCastException instead.
      ImageView clearTextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearTextButton == null) {
        break missingId;
      }

      // Example: if clearTextButton is found and content_card_view is not, the break leaves id
      // equal to R.id.content_card_view, and the later lookups never run.
      id = R.id.content_card_view;
      CardView contentCardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (contentCardView == null) {
        break missingId;
      }

      id = R.id.dialog_theme;
      AppCompatImageView dialogTheme = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogTheme == null) {
        break missingId;
      }

      id = R.id.dialog_theme_alpha;
      AppCompatImageView dialogThemeAlpha = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogThemeAlpha == null) {
        break missingId;
      }

      id = R.id.dialog_theme_color;
      AppCompatImageView dialogThemeColor = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogThemeColor == null) {
        break missingId;
      }

      id = R.id.editTextParentView;
      LinearLayout editTextParentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextParentView == null) {
        break missingId;
      }

      // BobbleEditText comes from a separate custom library; the layout must declare that exact
      // class for this cast to succeed.
      id = R.id.gif_movies_edittext;
      BobbleEditText gifMoviesEdittext = (BobbleEditText) ViewBindings.findChildViewById(rootView, id);
      if (gifMoviesEdittext == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // This is the last of the nine lookups; passing it means every field except rootFrame is
      // set.
      id = R.id.search_item_recyclerview;
      RecyclerView searchItemRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchItemRecyclerview == null) {
        break missingId;
      }

      // Taken from the root cast rather than a lookup, so it needs no null check of its own.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new GifMovieSearchBinding((FrameLayout) rootView, clearTextButton, contentCardView,
          dialogTheme, dialogThemeAlpha, dialogThemeColor, editTextParentView, gifMoviesEdittext,
          searchIcon, searchItemRecyclerview, rootFrame);
    }
    // Reached only by a break; by then id holds the first failed id, which getResourceName turns
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
