package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;
import eightbitlab.com.blurview.BlurView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for quick_search: the views QuickSearchView binds.
 */
public final class QuickSearchBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ViewStub action;

  @NonNull
  public final FrameLayout adsContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout blurRootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final MotionLayout frameParent;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final RecyclerView rvCalsaRenContent;

  @NonNull
  public final RecyclerView rvCalsaRenContentTypingState;

  @NonNull
  public final RecyclerView rvSmartSearch;

  @NonNull
  public final RecyclerView rvTypedCalsaRenContent;

  @NonNull
  public final RecyclerView rvVerticalSuggestions;

  @NonNull
  public final TextView searchEdit;

  @NonNull
  public final RecyclerView suggestionsRecyclerView;

  @NonNull
  public final BlurView tapLockedBlurView;

  @NonNull
  public final FrameLayout tapLockedView;

  private QuickSearchBinding(@NonNull MotionLayout rootView, @NonNull ViewStub action, @NonNull FrameLayout adsContainer, @NonNull ImageView backButton, @NonNull FrameLayout blurRootView, @NonNull ImageView clearButton, @NonNull ImageView dismissButton, @NonNull MotionLayout frameParent, @NonNull MotionLayout motionLayout, @NonNull RecyclerView rvCalsaRenContent, @NonNull RecyclerView rvCalsaRenContentTypingState, @NonNull RecyclerView rvSmartSearch, @NonNull RecyclerView rvTypedCalsaRenContent, @NonNull RecyclerView rvVerticalSuggestions, @NonNull TextView searchEdit, @NonNull RecyclerView suggestionsRecyclerView, @NonNull BlurView tapLockedBlurView, @NonNull FrameLayout tapLockedView) {
    this.rootView = rootView;
    this.action = action;
    this.adsContainer = adsContainer;
    this.backButton = backButton;
    this.blurRootView = blurRootView;
    this.clearButton = clearButton;
    this.dismissButton = dismissButton;
    this.frameParent = frameParent;
    this.motionLayout = motionLayout;
    this.rvCalsaRenContent = rvCalsaRenContent;
    this.rvCalsaRenContentTypingState = rvCalsaRenContentTypingState;
    this.rvSmartSearch = rvSmartSearch;
    this.rvTypedCalsaRenContent = rvTypedCalsaRenContent;
    this.rvVerticalSuggestions = rvVerticalSuggestions;
    this.searchEdit = searchEdit;
    this.suggestionsRecyclerView = suggestionsRecyclerView;
    this.tapLockedBlurView = tapLockedBlurView;
    this.tapLockedView = tapLockedView;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickSearchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new QuickSearchBinding((MotionLayout) rootView, (ViewStub) rootView.findViewById(R.id.action),
        (FrameLayout) rootView.findViewById(R.id.adsContainer),
        (ImageView) rootView.findViewById(R.id.backButton),
        (FrameLayout) rootView.findViewById(R.id.blurRootView),
        (ImageView) rootView.findViewById(R.id.clearButton),
        (ImageView) rootView.findViewById(R.id.dismissButton),
        (MotionLayout) rootView,
        (MotionLayout) rootView.findViewById(R.id.motionLayout),
        (RecyclerView) rootView.findViewById(R.id.rvCalsaRenContent),
        (RecyclerView) rootView.findViewById(R.id.rvCalsaRenContentTypingState),
        (RecyclerView) rootView.findViewById(R.id.rvSmartSearch),
        (RecyclerView) rootView.findViewById(R.id.rvTypedCalsaRenContent),
        (RecyclerView) rootView.findViewById(R.id.rvVerticalSuggestions),
        (TextView) rootView.findViewById(R.id.searchEdit),
        (RecyclerView) rootView.findViewById(R.id.suggestionsRecyclerView),
        (BlurView) rootView.findViewById(R.id.tapLockedBlurView),
        (FrameLayout) rootView.findViewById(R.id.tapLockedView));
  }
}
