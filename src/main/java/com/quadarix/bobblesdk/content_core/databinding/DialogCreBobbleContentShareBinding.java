/*
 * Holds typed references to the views of the dialog_cre_bobble_content_share layout, each found
 * once by id so callers need no repeated lookups. Both inflate overloads end in bind, which checks
 * every required child and throws NullPointerException naming the first id it cannot find. The
 * root ConstraintLayout also serves as the dialogShare field.
 */
package com.quadarix.bobblesdk.content_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content_core.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCreBobbleContentShareBinding implements ViewBinding {
  @NonNull
  public final View background;

  @NonNull
  public final View cancellableArea;

  /**
   * The same object as dialogShare; exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogShare;

  @NonNull
  public final AppCompatEditText otfBox;

  @NonNull
  public final RecyclerView recyclerViewSetAs;

  @NonNull
  public final RecyclerView recyclerViewShare;

  @NonNull
  public final TextView setAsHeader;

  @NonNull
  public final ThemedProgressBar setAsProgressbar;

  @NonNull
  public final TextView shareAsHeader;

  @NonNull
  public final ThemedProgressBar shareAsProgressbar;

  @NonNull
  public final BobbleContentView sharingContent;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private DialogCreBobbleContentShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull View cancellableArea,
      @NonNull ConstraintLayout dialogShare, @NonNull AppCompatEditText otfBox,
      @NonNull RecyclerView recyclerViewSetAs, @NonNull RecyclerView recyclerViewShare,
      @NonNull TextView setAsHeader, @NonNull ThemedProgressBar setAsProgressbar,
      @NonNull TextView shareAsHeader, @NonNull ThemedProgressBar shareAsProgressbar,
      @NonNull BobbleContentView sharingContent) {
    this.rootView = rootView;
    this.background = background;
    this.cancellableArea = cancellableArea;
    this.dialogShare = dialogShare;
    this.otfBox = otfBox;
    this.recyclerViewSetAs = recyclerViewSetAs;
    this.recyclerViewShare = recyclerViewShare;
    this.setAsHeader = setAsHeader;
    this.setAsProgressbar = setAsProgressbar;
    this.shareAsHeader = shareAsHeader;
    this.shareAsProgressbar = shareAsProgressbar;
    this.sharingContent = sharingContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreBobbleContentShareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreBobbleContentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view itself, so bind receives the inflated
    // root and not the parent that inflate returns when it attaches. Passing attachToParent as
    // true requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_cre_bobble_content_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreBobbleContentShareBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which ends up in the exception below.
    int id;
    missingId: {
      id = R.id.background;
      // Looks up the id among the root's children; each lookup below follows the same
      // find-or-break pattern.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancellable_area;
      View cancellableArea = ViewBindings.findChildViewById(rootView, id);
      if (cancellableArea == null) {
        break missingId;
      }

      // No lookup is done here because the dialog container is the root view itself; if the
      // layout's root is some other type, this cast throws ClassCastException rather than the
      // missing-view error.
      ConstraintLayout dialogShare = (ConstraintLayout) rootView;

      id = R.id.otf_box;
      // These casts rely on the layout's declared view types; a view of another class with this id
      // throws ClassCastException.
      AppCompatEditText otfBox = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (otfBox == null) {
        break missingId;
      }

      id = R.id.recyclerViewSetAs;
      RecyclerView recyclerViewSetAs = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSetAs == null) {
        break missingId;
      }

      id = R.id.recyclerViewShare;
      RecyclerView recyclerViewShare = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewShare == null) {
        break missingId;
      }

      id = R.id.setAsHeader;
      TextView setAsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setAsHeader == null) {
        break missingId;
      }

      id = R.id.set_as_progressbar;
      ThemedProgressBar setAsProgressbar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (setAsProgressbar == null) {
        break missingId;
      }

      id = R.id.shareAsHeader;
      TextView shareAsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareAsHeader == null) {
        break missingId;
      }

      id = R.id.share_as_progressbar;
      ThemedProgressBar shareAsProgressbar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (shareAsProgressbar == null) {
        break missingId;
      }

      id = R.id.sharingContent;
      BobbleContentView sharingContent = (BobbleContentView) ViewBindings.findChildViewById(rootView, id);
      if (sharingContent == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root is passed twice, once as rootView and
      // once as dialogShare.
      return new DialogCreBobbleContentShareBinding((ConstraintLayout) rootView, background,
          cancellableArea, dialogShare, otfBox, recyclerViewSetAs, recyclerViewShare, setAsHeader,
          setAsProgressbar, shareAsHeader, shareAsProgressbar, sharingContent);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the exact
    // view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
