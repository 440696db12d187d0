/*
 * Holds one integer id constant, verticalScrollingId, as a public static final field.
 */
package com.quadarix.bobblesdk.vertical_scrolling;

public abstract class IdResources {
   public static final int verticalScrollingId = 2131166952;
}
