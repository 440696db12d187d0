package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.quadarix.bobblesdk.core.views.ErrorView;
import com.quadarix.bobblesdk.headcreation.custom.CircularMaskView;
import com.quadarix.bobblesdk.headcreation.custom.CircularProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views of the head creation screen: preview card with camera and image, title bar, screen container and error view.
 */
public final class HeadCreationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final CardView previewCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final FrameLayout screenContainer;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ProgressBar previewLoadingView;

  @NonNull
  public final TextView previewLoadingText;

  @NonNull
  public final CircularMaskView previewOverlay;

  @NonNull
  public final PreviewView cameraPreviewView;

  @NonNull
  public final ProgressBar loadingAnimation;

  private HeadCreationBinding(@NonNull View rootView, @NonNull ConstraintLayout contentContainer, @NonNull CardView previewCard, @NonNull TextView titleText, @NonNull ImageView backButton, @NonNull ErrorView errorView, @NonNull Button retryButton, @NonNull FrameLayout screenContainer, @NonNull CircularProgressBar progressBar, @NonNull ImageView imagePreview, @NonNull ProgressBar previewLoadingView, @NonNull TextView previewLoadingText, @NonNull CircularMaskView previewOverlay, @NonNull PreviewView cameraPreviewView, @NonNull ProgressBar loadingAnimation) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.previewCard = previewCard;
    this.titleText = titleText;
    this.backButton = backButton;
    this.errorView = errorView;
    this.retryButton = retryButton;
    this.screenContainer = screenContainer;
    this.progressBar = progressBar;
    this.imagePreview = imagePreview;
    this.previewLoadingView = previewLoadingView;
    this.previewLoadingText = previewLoadingText;
    this.previewOverlay = previewOverlay;
    this.cameraPreviewView = cameraPreviewView;
    this.loadingAnimation = loadingAnimation;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadCreationBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's root is a <merge>: it is attached to parent, which becomes the root.
    inflater.inflate(R.layout.hq_head_creation, parent);
    return bind(parent);
  }

  @NonNull
  public static HeadCreationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.previewCard;
      CardView previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.screenContainer;
      FrameLayout screenContainer = ViewBindings.findChildViewById(rootView, id);
      if (screenContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.previewLoadingView;
      ProgressBar previewLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (previewLoadingView == null) {
        break missingId;
      }

      id = R.id.previewLoadingText;
      TextView previewLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (previewLoadingText == null) {
        break missingId;
      }

      id = R.id.previewOverlay;
      CircularMaskView previewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (previewOverlay == null) {
        break missingId;
      }

      id = R.id.cameraPreviewView;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      ProgressBar loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      return new HeadCreationBinding(rootView, contentContainer, previewCard, titleText, backButton, errorView, retryButton, screenContainer, progressBar, imagePreview, previewLoadingView, previewLoadingText, previewOverlay, cameraPreviewView, loadingAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
