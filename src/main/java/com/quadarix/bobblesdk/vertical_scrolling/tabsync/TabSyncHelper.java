package com.quadarix.bobblesdk.vertical_scrolling.tabsync;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Forwards clicks on the tabs that have a custom view to listeners, in the order the listeners were added.
 */
public final class TabSyncHelper {
   private final List<Function2<? super TabLayout.Tab, ? super Integer, Unit>> listeners;
   private final TabLayout tabLayout;

   public TabSyncHelper(TabLayout mTabLayout) {
      this.tabLayout = mTabLayout;
      this.listeners = new ArrayList<>();
   }

   // Notifies every listener that the tab at the given position was clicked
   private static void notifyTabClicked(TabSyncHelper helper, int position, View view) {
      for (Function2<? super TabLayout.Tab, ? super Integer, Unit> listener : helper.listeners) {
         // The tab is looked up at click time; if it no longer exists, no listener is told.
         TabLayout.Tab tab = helper.tabLayout.getTabAt(position);
         if (tab != null) {
            listener.invoke(tab, position);
         }
      }
   }

   public final void addListener(Function2<? super TabLayout.Tab, ? super Integer, Unit> listener) {
      this.listeners.add(listener);
   }

   /**
    * Covers only tabs that exist and have a custom view at call time; call again after tabs or
    * their views change.
    */
   public final void attachClickListeners() {
      int tabCount = this.tabLayout.getTabCount();

      for(int i = 0; i < tabCount; ++i) {
         TabLayout.Tab tab = this.tabLayout.getTabAt(i);
         if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
               int position = i;
               tab.view.setOnClickListener(view -> notifyTabClicked(this, position, view));
            }
         }
      }

   }
}
