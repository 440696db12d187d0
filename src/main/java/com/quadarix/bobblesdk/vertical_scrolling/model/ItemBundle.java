/*
 * Pairs a list of items of any element type with a title. Both are set once, stored as passed and
 * returned by reference.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model;

import java.util.List;

public final class ItemBundle {
   private List<?> items;
   private String title;

   public ItemBundle(List<?> items, String title) {
      this.items = items;
      this.title = title;
   }

   public final List<?> getItems() {
      return this.items;
   }

   public final String getTitle() {
      return this.title;
   }
}
