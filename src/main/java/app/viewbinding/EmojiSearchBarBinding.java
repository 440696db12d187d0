package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for emoji_search_bar, a merge layout inflated into EmojiSearchBarView: the matching emoji above a search field.
 */
public final class EmojiSearchBarBinding implements ViewBinding {
  private final ViewGroup rootView;

  public final LinearLayout searchBarBackground;
  public final AppCompatImageView backButton;
  public final AppCompatEditText searchBar;
  public final RecyclerView recyclerView;

  private EmojiSearchBarBinding(ViewGroup rootView, LinearLayout searchBarBackground, AppCompatImageView backButton, AppCompatEditText searchBar, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.searchBarBackground = searchBarBackground;
    this.backButton = backButton;
    this.searchBar = searchBar;
    this.recyclerView = recyclerView;
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static EmojiSearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.emoji_search_bar, parent);
    return bind(parent);
  }

  public static EmojiSearchBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.searchBarBackground;
      LinearLayout searchBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (searchBarBackground == null) {
        break missingId;
      }
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.searchBar;
      AppCompatEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      return new EmojiSearchBarBinding((ViewGroup) rootView, searchBarBackground, backButton, searchBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
