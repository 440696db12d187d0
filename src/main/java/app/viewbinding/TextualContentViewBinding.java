/*
 * A view binding for R.layout.textual_content_view with a ConstraintLayout root. inflate builds
 * the tree and hands it to bind, which looks up twelve child views by id in alphabetical order.
 * bind creates the binding only after every lookup succeeds and otherwise throws an exception
 * naming the first missing id. The public fields are final and set once in the private
 * constructor.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Created only by bind, through the private constructor.
 */
public final class TextualContentViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts any view class with this id.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final FrameLayout fontContainer;

  /**
   * The three loading_shimmer views below are separate required lookups, so each id must exist in
   * the layout even if only one is used.
   */
  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  @NonNull
  public final LinearLayout loadingShimmerItems;

  @NonNull
  public final LinearLayout loadingShimmerTab;

  /**
   * The no_internet views are all required, so the binding cannot be created if any of them is
   * missing from the layout.
   */
  @NonNull
  public final ConstraintLayout noInternetContainer;

  @NonNull
  public final AppCompatImageView noInternetImageView;

  @NonNull
  public final AppCompatButton noInternetRetryButton;

  @NonNull
  public final AppCompatTextView noInternetTextView;

  /**
   * Typed as RecyclerView, so the view with this id must be a RecyclerView or a subclass.
   */
  @NonNull
  public final RecyclerView recyclerViewTextualContent;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout textualViewBackground;

  /**
   * Assigns the checked references with no checks of its own.
   */
  private TextualContentViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerLine, @NonNull FrameLayout fontContainer,
      @NonNull ShimmerFrameLayout loadingShimmer, @NonNull LinearLayout loadingShimmerItems,
      @NonNull LinearLayout loadingShimmerTab,
      @NonNull ConstraintLayout noInternetContainer,
      @NonNull AppCompatImageView noInternetImageView,
      @NonNull AppCompatButton noInternetRetryButton,
      @NonNull AppCompatTextView noInternetTextView,
      @NonNull RecyclerView recyclerViewTextualContent, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout textualViewBackground) {
    this.rootView = rootView;
    this.dividerLine = dividerLine;
    this.fontContainer = fontContainer;
    this.loadingShimmer = loadingShimmer;
    this.loadingShimmerItems = loadingShimmerItems;
    this.loadingShimmerTab = loadingShimmerTab;
    this.noInternetContainer = noInternetContainer;
    this.noInternetImageView = noInternetImageView;
    this.noInternetRetryButton = noInternetRetryButton;
    this.noInternetTextView = noInternetTextView;
    this.recyclerViewTextualContent = recyclerViewTextualContent;
    this.tabLayout = tabLayout;
    this.textualViewBackground = textualViewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextualContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added to it below when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.textual_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextualContentViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step writes its id before the lookup, so a break leaves id set to the view that failed.
    missingId: {
      // First in the order, so if several views are missing, the error names divider_line ahead of
      // the others.
      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.font_container;
      FrameLayout fontContainer = ViewBindings.findChildViewById(rootView, id);
      if (fontContainer == null) {
        break missingId;
      }

      id = R.id.loading_shimmer;
      ShimmerFrameLayout loadingShimmer = ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmer == null) {
        break missingId;
      }

      id = R.id.loading_shimmer_items;
      LinearLayout loadingShimmerItems = ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmerItems == null) {
        break missingId;
      }

      id = R.id.loading_shimmer_tab;
      LinearLayout loadingShimmerTab = ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmerTab == null) {
        break missingId;
      }

      id = R.id.no_internet_container;
      ConstraintLayout noInternetContainer = ViewBindings.findChildViewById(rootView, id);
      if (noInternetContainer == null) {
        break missingId;
      }

      id = R.id.no_internet_image_view;
      AppCompatImageView noInternetImageView = ViewBindings.findChildViewById(rootView, id);
      if (noInternetImageView == null) {
        break missingId;
      }

      id = R.id.no_internet_retry_button;
      AppCompatButton noInternetRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (noInternetRetryButton == null) {
        break missingId;
      }

      id = R.id.no_internet_text_view;
      AppCompatTextView noInternetTextView = ViewBindings.findChildViewById(rootView, id);
      if (noInternetTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view_textual_content;
      // For example, if only this lookup fails, the ten earlier ones pass and the error names
      // recycler_view_textual_content.
      RecyclerView recyclerViewTextualContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTextualContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textual_view_background;
      ConstraintLayout textualViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (textualViewBackground == null) {
        break missingId;
      }

      // Reached only when all twelve views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new TextualContentViewBinding((ConstraintLayout) rootView, dividerLine, fontContainer,
          loadingShimmer, loadingShimmerItems, loadingShimmerTab, noInternetContainer,
          noInternetImageView, noInternetRetryButton, noInternetTextView, recyclerViewTextualContent,
          tabLayout, textualViewBackground);
    }
    // Resolves the id to its resource name so the exception message names the entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
