/*
 * A view binding for R.layout.textual_content_loading_item, with a ConstraintLayout root and a
 * single required LottieAnimationView child. inflate builds the layout, optionally attaches it,
 * and passes the root to bind. bind either returns a complete binding or throws an exception
 * naming the missing id.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

public final class TextualContentLoadingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loadingProgressBar;

  private TextualContentLoadingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loadingProgressBar) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualContentLoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params; attachment happens explicitly below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.textual_content_loading_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualContentLoadingItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // With a single lookup, the only id that can appear in the error is
      // R.id.loading_progress_bar.
      id = R.id.loading_progress_bar;
      LottieAnimationView loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new TextualContentLoadingItemBinding((ConstraintLayout) rootView, loadingProgressBar);
    }
    // Converts the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
