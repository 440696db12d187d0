/*
 * Wraps the root view of the vertical scrolling layout for view binding, with no references to
 * child views. inflate builds the view from LayoutResources.verticalScrollingLayout, adds it to
 * the parent only if asked, and hands it to bind, which throws on a null root.
 */
package com.quadarix.bobblesdk.vertical_scrolling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.vertical_scrolling.LayoutResources;

public final class VerticalScrollingBinding implements ViewBinding {
   private final View rootView;

   private VerticalScrollingBinding(View rootView) {
      this.rootView = rootView;
   }

   public static VerticalScrollingBinding bind(View rootView) {
      if (rootView != null) {
         return new VerticalScrollingBinding(rootView);
      } else {
         throw new NullPointerException("rootView");
      }
   }

   public static VerticalScrollingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // With attachToRoot false the inflater returns the new root itself and uses parent only for
      // layout params. The view is then added by hand, so parent must be non-null when
      // attachToParent is true.
      View root = inflater.inflate(LayoutResources.verticalScrollingLayout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public View getRoot() {
      return this.rootView;
   }
}
