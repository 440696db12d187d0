/*
 * Holds the layout resource id that VerticalScrollingBinding.inflate passes to the inflater.
 */
package com.quadarix.bobblesdk.vertical_scrolling;

public abstract class LayoutResources {
   public static final int verticalScrollingLayout = 2131624226;
}
