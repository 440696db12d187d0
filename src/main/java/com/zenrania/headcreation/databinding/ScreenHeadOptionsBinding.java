/*
 * Binds the head-options screen, which exposes a single RecyclerView. inflate puts the
 * screen_head_options layout directly into a required parent and binds that parent as the root.
 * bind throws a NullPointerException naming the id when no recycler_view is found under the root.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreenHeadOptionsBinding implements ViewBinding {
  private final View rootView;

  public final RecyclerView recyclerView;

  private ScreenHeadOptionsBinding(View rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ScreenHeadOptionsBinding bind(View rootView) {
    int id;
    // This is the labelled-block pattern with a single lookup: break skips the return and reaches
    // the throw with id already set.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ScreenHeadOptionsBinding(rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ScreenHeadOptionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The parent is required because the layout is added to it and the parent serves as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.screen_head_options, parent);
    return bind(parent);
  }
}
