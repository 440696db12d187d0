/*
 * Records the load and display state of one category in the vertical list. The id, data, cached
 * flag, count, offset, expandable and visible flags are fixed at construction. The error, loading
 * flag, page, retried flag, selected index and view-more state change through setters while the
 * category is fetched or shown.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model;

import com.quadarix.bobblesdk.vertical_scrolling.enums.ViewMoreState;

public final class CategoryState {
   private final VsCategoryId categoryId;
   private final int count;
   private final Object data;
   /**
    * Null until setError is called, so a null value means no error has been recorded.
    */
   private Throwable error;
   private final boolean expandable;
   private final boolean isCached;
   private boolean isLoading;
   private final boolean isVisible;
   private final int offset;
   /**
    * Starts at 0, the Java default, and changes only through setPage.
    */
   private int page;
   private boolean retried;
   private int selectedIndex;
   private ViewMoreState viewMoreState;

   public CategoryState(VsCategoryId id, Object data, boolean isCached, int count, int offset, boolean expandable, boolean isVisible) {
      this.categoryId = id;
      this.data = data;
      this.isCached = isCached;
      this.count = count;
      this.offset = offset;
      this.expandable = expandable;
      this.isVisible = isVisible;
      // -1 lies outside every valid list index, so a new state starts with nothing selected.
      this.selectedIndex = -1;
      // The other mutable fields keep Java defaults: isLoading and retried start false, and page
      // starts at 0.
      this.viewMoreState = ViewMoreState.IDLE;
   }

   public final VsCategoryId getCategoryId() {
      return this.categoryId;
   }

   public final int getCount() {
      return this.count;
   }

   public final Object getData() {
      return this.data;
   }

   public final Throwable getError() {
      return this.error;
   }

   public final boolean isExpandable() {
      return this.expandable;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final int getPage() {
      return this.page;
   }

   public final boolean isRetried() {
      return this.retried;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final ViewMoreState getViewMoreState() {
      return this.viewMoreState;
   }

   public final boolean isCached() {
      return this.isCached;
   }

   public final boolean isLoading() {
      return this.isLoading;
   }

   public final boolean isVisible() {
      return this.isVisible;
   }

   public final void setError(Throwable error) {
      this.error = error;
   }

   public final void setLoading(boolean loading) {
      this.isLoading = loading;
   }

   public final void setPage(int page) {
      this.page = page;
   }

   public final void setRetried(boolean retried) {
      this.retried = retried;
   }

   public final void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }

   public final void setViewMoreState(ViewMoreState viewMoreState) {
      this.viewMoreState = viewMoreState;
   }
}
