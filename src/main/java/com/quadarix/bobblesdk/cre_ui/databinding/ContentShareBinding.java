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
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_content_share; bind() fails on a missing child. */
public final class ContentShareBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImageView closeButton;
  public final BobbleContentView contentView;
  public final EditText searchEdit;
  public final RecyclerView sendRecycler;
  public final View sendProgress;
  public final TextView attachTitle;
  public final RecyclerView attachRecycler;
  public final View attachProgress;

  private ContentShareBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    closeButton = find(rootView, R.id.close_button);
    contentView = find(rootView, R.id.content_view);
    searchEdit = find(rootView, R.id.search_edit);
    sendRecycler = find(rootView, R.id.send_recycler);
    sendProgress = find(rootView, R.id.send_progress);
    attachTitle = find(rootView, R.id.attach_title);
    attachRecycler = find(rootView, R.id.attach_recycler);
    attachProgress = find(rootView, R.id.attach_progress);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentShareBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentShareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_content_share, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ContentShareBinding bind(View rootView) {
    return new ContentShareBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
