/*
 * Declares the abstract data-binding type for the R.layout.activity_websearch_view screen. It
 * holds eighteen final view references, which a subclass passes up through the protected
 * constructor. The static inflate methods inflate that layout through
 * ViewDataBinding.inflateInternal with no parent and without attaching, then cast the result to
 * this type. Callers read the public fields directly, and they stay fixed for the life of the
 * binding.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lorlemex.keyboard.custom.CustomKeyboardErrorView;
import com.quadarix.bobblesdk.core.views.BobbleWebView;

public abstract class ActivityWebSearchBinding extends ViewDataBinding {
  @NonNull
  public final Button btnShare;

  @NonNull
  public final TextView captureText;

  @NonNull
  public final ImageView cropImage;

  @NonNull
  public final CustomKeyboardErrorView customErrorView;

  @NonNull
  public final ConstraintLayout editTextParentView;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ProgressBar progressIcon;

  @NonNull
  public final ImageView refreshButton;

  @NonNull
  public final EditText searchEngine;

  @NonNull
  public final ImageView switchKeyboard;

  @NonNull
  public final FrameLayout takeScreenshot;

  @NonNull
  public final BobbleWebView webView;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final LinearLayout webViewHeader;

  @NonNull
  public final ConstraintLayout webviewFooter;

  @NonNull
  public final FrameLayout webviewProgressBar;

  /**
   * A subclass resolves the views and passes them in one call, in the exact parameter order shown.
   * Swapping two arguments of the same type, such as two FrameLayouts, would compile but bind the
   * wrong views.
   */
  protected ActivityWebSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnShare, TextView captureText, ImageView cropImage,
      CustomKeyboardErrorView customErrorView, ConstraintLayout editTextParentView,
      FrameLayout emptyContainer, FrameLayout errorView, ConstraintLayout parentView,
      ProgressBar progressIcon, ImageView refreshButton, EditText searchEngine,
      ImageView switchKeyboard, FrameLayout takeScreenshot, BobbleWebView webView,
      FrameLayout webViewContainer, LinearLayout webViewHeader, ConstraintLayout webviewFooter,
      FrameLayout webviewProgressBar) {
    // The superclass must be set up first with the component, root and local field count before
    // the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShare = btnShare;
    this.captureText = captureText;
    this.cropImage = cropImage;
    this.customErrorView = customErrorView;
    this.editTextParentView = editTextParentView;
    this.emptyContainer = emptyContainer;
    this.errorView = errorView;
    this.parentView = parentView;
    this.progressIcon = progressIcon;
    this.refreshButton = refreshButton;
    this.searchEngine = searchEngine;
    this.switchKeyboard = switchKeyboard;
    this.takeScreenshot = takeScreenshot;
    this.webView = webView;
    this.webViewContainer = webViewContainer;
    this.webViewHeader = webViewHeader;
    this.webviewFooter = webviewFooter;
    this.webviewProgressBar = webviewProgressBar;
  }

  @NonNull
  public static ActivityWebSearchBinding inflate(@NonNull LayoutInflater inflater) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    // Delegates to the two-argument overload with no binding component.
    return inflate(inflater, null);
  }

  @NonNull
  public static ActivityWebSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with attachToParent false leaves the returned root detached, so the
    // caller must add it to a window or container itself.
    return (ActivityWebSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_websearch_view, null, false, component);
  }
}
