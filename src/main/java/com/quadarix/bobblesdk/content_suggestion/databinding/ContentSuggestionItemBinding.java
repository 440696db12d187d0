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

/** View binding for layout csd_content_suggestion_item; bind() fails on a missing child. */
public final class ContentSuggestionItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ImpressionConstraintLayout impressionContainer;
  public final BobbleContentView content;
  public final ViewStub progressStub;

  private ContentSuggestionItemBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    impressionContainer = find(rootView, R.id.impression_container);
    content = find(rootView, R.id.content);
    progressStub = find(rootView, R.id.progress_stub);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentSuggestionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentSuggestionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.csd_content_suggestion_item, parent, false);
    if (attachToParent) parent.addView(root);
    return new ContentSuggestionItemBinding((ConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
