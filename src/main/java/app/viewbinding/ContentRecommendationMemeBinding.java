package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;

/**
 * View binding of R.layout.content_recommendation_meme.
 */
public final class ContentRecommendationMemeBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final AppCompatImageView backButton;
  public final ContentRecommendationView contentView;
  public final FrameLayout searchContainer;

  private ContentRecommendationMemeBinding(ConstraintLayout rootView, AppCompatImageView backButton, ContentRecommendationView contentView, FrameLayout searchContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentView = contentView;
    this.searchContainer = searchContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentRecommendationMemeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentRecommendationMemeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_recommendation_meme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContentRecommendationMemeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content_view;
      ContentRecommendationView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.search_container;
      FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      return new ContentRecommendationMemeBinding((ConstraintLayout) rootView, backButton, contentView, searchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
