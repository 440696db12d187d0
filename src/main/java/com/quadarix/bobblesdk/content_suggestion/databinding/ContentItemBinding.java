package com.quadarix.bobblesdk.content_suggestion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.content_suggestion.R;
import android.view.ViewStub;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

/** View binding for layout csd_content_item; bind() fails on a missing child. */
public final class ContentItemBinding implements ViewBinding {
  private final ImpressionConstraintLayout rootView;
  public final ImpressionConstraintLayout impressionLayout;
  public final ConstraintLayout contentContainer;
  public final BobbleContentView content;
  public final ViewStub progressBarStub;

  private ContentItemBinding(ImpressionConstraintLayout rootView) {
    this.rootView = rootView;
    impressionLayout = rootView;
    contentContainer = find(rootView, R.id.content_container);
    content = find(rootView, R.id.content);
    progressBarStub = find(rootView, R.id.progress_bar_stub);
  }

  @Override
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.csd_content_item, parent, false);
    if (attachToParent) parent.addView(root);
    return new ContentItemBinding((ImpressionConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
