package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for view_emoji, a merge layout inflated into EmojiView: search box and backspace over the category tabs and the emoji list.
 */
public final class ViewEmojiBinding implements ViewBinding {
  private final ViewGroup rootView;

  public final LinearLayout topBar;
  public final AppCompatTextView searchBox;
  public final AppCompatImageView backspaceButton;
  public final View dividerTop;
  public final TabLayout slidingTab;
  public final View dividerBottom;
  public final RecyclerView recyclerView;

  private ViewEmojiBinding(ViewGroup rootView, LinearLayout topBar, AppCompatTextView searchBox, AppCompatImageView backspaceButton, View dividerTop, TabLayout slidingTab, View dividerBottom, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.searchBox = searchBox;
    this.backspaceButton = backspaceButton;
    this.dividerTop = dividerTop;
    this.slidingTab = slidingTab;
    this.dividerBottom = dividerBottom;
    this.recyclerView = recyclerView;
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static ViewEmojiBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_emoji, parent);
    return bind(parent);
  }

  public static ViewEmojiBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      id = R.id.searchBox;
      AppCompatTextView searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }
      id = R.id.backspaceButton;
      AppCompatImageView backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }
      id = R.id.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }
      id = R.id.slidingTab;
      TabLayout slidingTab = ViewBindings.findChildViewById(rootView, id);
      if (slidingTab == null) {
        break missingId;
      }
      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      return new ViewEmojiBinding((ViewGroup) rootView, topBar, searchBox, backspaceButton, dividerTop, slidingTab, dividerBottom, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
