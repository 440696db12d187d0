package com.quadarix.bobblesdk.cre_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.cre_ui.R;

/** View binding for layout cre_content_item; bind() fails on a missing child. */
public final class ContentItemBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final BobbleContentView imageView;
  public final ViewStub progressStub;

  private ContentItemBinding(FrameLayout rootView) {
    this.rootView = rootView;
    imageView = find(rootView, R.id.image_view);
    progressStub = find(rootView, R.id.progress_stub);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ContentItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_content_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ContentItemBinding bind(View rootView) {
    return new ContentItemBinding((FrameLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
