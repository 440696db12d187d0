/*
 * Return the first or last visible, or completely visible, adapter position for a RecyclerView
 * layout manager. Linear managers, including grid managers that extend them, answer directly and
 * may return RecyclerView.NO_POSITION (-1) when nothing is shown. A null or unsupported manager
 * gives 0.
 */
package com.quadarix.bobblesdk.vertical_scrolling.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import kotlin.collections.ArraysKt;

// For staggered grids the first span's position is used; other managers yield 0
public abstract class LayoutManagerUtilsKt {
   /**
    * Completely visible means the item lies wholly inside the viewport. If the first item is cut
    * off, the next item's position is returned.
    */
   public static final int firstCompletelyVisiblePosition(RecyclerView.LayoutManager manager) {
      int position = 0;
      if (manager instanceof LinearLayoutManager) {
         position = ((LinearLayoutManager)manager).findFirstCompletelyVisibleItemPosition();
      } else {
         if (manager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate the array itself, sized to its span count
            // with one position per span.
            int[] positions = ((StaggeredGridLayoutManager)manager).findFirstCompletelyVisibleItemPositions((int[])null);
            if (positions != null) {
               // getOrNull guards against an empty array, which keeps the default 0.
               Integer firstSpan = ArraysKt.getOrNull(positions, 0);
               if (firstSpan != null) {
                  position = firstSpan;
               }
            }
         }

      }

      return position;
   }

   /**
    * Unlike firstCompletelyVisiblePosition, this also counts items that are only partly on screen.
    */
   public static final int firstVisiblePosition(RecyclerView.LayoutManager manager) {
      int position = 0;
      if (manager instanceof LinearLayoutManager) {
         position = ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
      } else {
         if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager)manager).findFirstVisibleItemPositions((int[])null);
            if (positions != null) {
               Integer firstSpan = ArraysKt.getOrNull(positions, 0);
               if (firstSpan != null) {
                  position = firstSpan;
               }
            }
         }

      }

      return position;
   }

   public static final int lastCompletelyVisiblePosition(RecyclerView.LayoutManager manager) {
      int position = 0;
      if (manager instanceof LinearLayoutManager) {
         position = ((LinearLayoutManager)manager).findLastCompletelyVisibleItemPosition();
      } else {
         if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager)manager).findLastCompletelyVisibleItemPositions((int[])null);
            if (positions != null) {
               // Only span 0 is read, not the largest value: with per-span last positions {7, 9}
               // the result is 7.
               Integer firstSpan = ArraysKt.getOrNull(positions, 0);
               if (firstSpan != null) {
                  position = firstSpan;
               }
            }
         }

      }

      return position;
   }

   /**
    * Like lastCompletelyVisiblePosition but also counts partly shown items. A staggered grid again
    * reports span 0's value.
    */
   public static final int lastVisiblePosition(RecyclerView.LayoutManager manager) {
      int position = 0;
      if (manager instanceof LinearLayoutManager) {
         position = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
      } else {
         if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager)manager).findLastVisibleItemPositions((int[])null);
            if (positions != null) {
               Integer firstSpan = ArraysKt.getOrNull(positions, 0);
               if (firstSpan != null) {
                  position = firstSpan;
               }
            }
         }

      }

      return position;
   }
}
