package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_content_search_bar (a <merge> layout added to the parent); bind() fails on a missing child. */
public final class ContentSearchBarBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView backButton;
  public final View searchBarBackground;
  public final EditText searchBar;
  public final TextView trendsLabel;
  public final RecyclerView trendsList;
  public final View placeholder1;
  public final View placeholder2;
  public final View placeholder3;
  public final View placeholder4;
  public final View placeholder5;
  public final View placeholder6;

  private ContentSearchBarBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    backButton = find(rootView, R.id.back_button);
    searchBarBackground = find(rootView, R.id.search_bar_background);
    searchBar = find(rootView, R.id.search_bar);
    trendsLabel = find(rootView, R.id.trends_label);
    trendsList = find(rootView, R.id.trends_list);
    placeholder1 = find(rootView, R.id.placeholder_1);
    placeholder2 = find(rootView, R.id.placeholder_2);
    placeholder3 = find(rootView, R.id.placeholder_3);
    placeholder4 = find(rootView, R.id.placeholder_4);
    placeholder5 = find(rootView, R.id.placeholder_5);
    placeholder6 = find(rootView, R.id.placeholder_6);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentSearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) throw new NullPointerException("parent");
    inflater.inflate(R.layout.cre_content_search_bar, parent);
    return bind(parent);
  }

  public static ContentSearchBarBinding bind(View rootView) {
    return new ContentSearchBarBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
