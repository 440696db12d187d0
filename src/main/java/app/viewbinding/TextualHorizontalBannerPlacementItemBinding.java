/*
 * A view binding for R.layout.textual_horizontal_banner_placement_item, with a ConstraintLayout
 * root and two required RecyclerView children. inflate builds the layout, optionally attaches it,
 * and delegates to bind. bind looks up both children in order and either returns a complete
 * binding or throws an exception naming the first missing id.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextualHorizontalBannerPlacementItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held apart from recyclerView below; the two are separate views resolved from different ids.
   */
  @NonNull
  public final RecyclerView indicatorRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  private TextualHorizontalBannerPlacementItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView indicatorRecyclerView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.indicatorRecyclerView = indicatorRecyclerView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualHorizontalBannerPlacementItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the root is added to the parent afterwards only if
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.textual_horizontal_banner_placement_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualHorizontalBannerPlacementItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // If both ids are missing, the error names indicator_recycler_view, because it is checked
    // first.
    missingId: {
      id = R.id.indicator_recycler_view;
      RecyclerView indicatorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorRecyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both RecyclerViews were found; the cast fails if the root is not a
      // ConstraintLayout.
      return new TextualHorizontalBannerPlacementItemBinding((ConstraintLayout) rootView,
          indicatorRecyclerView, recyclerView);
    }
    // The message uses the resource name of whichever of the two ids was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
