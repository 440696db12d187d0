/*
 * A view binding for R.layout.activity_web_view_preview whose root is a LinearLayout. The inflate
 * methods build the tree and always hand it to bind. bind looks up twelve child views by id in a
 * fixed order and stores them in final public fields. If any of them is missing, it stops at the
 * first gap and throws an exception that names that id, so the binding is never created partly
 * filled.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;

/**
 * Instances exist only through bind, since the constructor is private, so each one holds all
 * twelve child views.
 */
public final class ActivityWebViewPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final Button btnPreviewShare;

  @NonNull
  public final FrameLayout emptyContainerPreview;

  @NonNull
  public final ConstraintLayout footerPreview;

  @NonNull
  public final FrameLayout imageView;

  @NonNull
  public final TextView previewText;

  @NonNull
  public final FrameLayout previewToolbar;

  @NonNull
  public final FrameLayout resetParent;

  @NonNull
  public final TextView resetText;

  @NonNull
  public final ImageView returnIcon;

  @NonNull
  public final CropImageView screenSortImage;

  @NonNull
  public final TextView urlText;

  /**
   * Takes only references that bind has already checked for null; it performs no checks itself.
   */
  private ActivityWebViewPreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView backArrow,
      @NonNull Button btnPreviewShare, @NonNull FrameLayout emptyContainerPreview,
      @NonNull ConstraintLayout footerPreview, @NonNull FrameLayout imageView,
      @NonNull TextView previewText, @NonNull FrameLayout previewToolbar,
      @NonNull FrameLayout resetParent, @NonNull TextView resetText, @NonNull ImageView returnIcon,
      @NonNull CropImageView screenSortImage, @NonNull TextView urlText) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.btnPreviewShare = btnPreviewShare;
    this.emptyContainerPreview = emptyContainerPreview;
    this.footerPreview = footerPreview;
    this.imageView = imageView;
    this.previewText = previewText;
    this.previewToolbar = previewToolbar;
    this.resetParent = resetParent;
    this.resetText = resetText;
    this.returnIcon = returnIcon;
    this.screenSortImage = screenSortImage;
    this.urlText = urlText;
  }

  /**
   * Returns the same LinearLayout passed to bind, cast once there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root, while false keeps it
    // detached here; it is attached afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web_view_preview, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The fresh tree goes through the same checks as any caller-supplied view.
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup first stores its id in id, then breaks out of this block on null, so after the
    // block id always names the first view that was not found. For example, if back_arrow is found
    // but btn_preview_share is not, id is left as R.id.btn_preview_share.
    missingId: {
      id = R.id.back_arrow;
      // findChildViewById searches among rootView's children, and the declared type must match the
      // view in the layout or the assignment fails with ClassCastException.
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.btn_preview_share;
      Button btnPreviewShare = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewShare == null) {
        break missingId;
      }

      id = R.id.empty_container_preview;
      FrameLayout emptyContainerPreview = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainerPreview == null) {
        break missingId;
      }

      id = R.id.footer_preview;
      ConstraintLayout footerPreview = ViewBindings.findChildViewById(rootView, id);
      if (footerPreview == null) {
        break missingId;
      }

      id = R.id.image_view;
      FrameLayout imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.preview_text;
      TextView previewText = ViewBindings.findChildViewById(rootView, id);
      if (previewText == null) {
        break missingId;
      }

      id = R.id.preview_toolbar;
      FrameLayout previewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (previewToolbar == null) {
        break missingId;
      }

      id = R.id.reset_parent;
      FrameLayout resetParent = ViewBindings.findChildViewById(rootView, id);
      if (resetParent == null) {
        break missingId;
      }

      id = R.id.reset_text;
      TextView resetText = ViewBindings.findChildViewById(rootView, id);
      if (resetText == null) {
        break missingId;
      }

      id = R.id.return_icon;
      ImageView returnIcon = ViewBindings.findChildViewById(rootView, id);
      if (returnIcon == null) {
        break missingId;
      }

      id = R.id.screen_sort_image;
      CropImageView screenSortImage = ViewBindings.findChildViewById(rootView, id);
      if (screenSortImage == null) {
        break missingId;
      }

      id = R.id.url_text;
      TextView urlText = ViewBindings.findChildViewById(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      // This point is reached only when all twelve lookups succeeded. The cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new ActivityWebViewPreviewBinding((LinearLayout) rootView, backArrow, btnPreviewShare,
          emptyContainerPreview, footerPreview, imageView, previewText, previewToolbar,
          resetParent, resetText, returnIcon, screenSortImage, urlText);
    }
    // Turns the numeric id into its resource name (package:type/entry) so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, matching the non-null contract of the
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
