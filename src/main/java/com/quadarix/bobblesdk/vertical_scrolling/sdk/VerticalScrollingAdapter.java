/*
 * Base RecyclerView adapter that keeps its items in an AsyncListDiffer built on this adapter and
 * the item callback. submitList passes a new list to the differ, which computes the diff in the
 * background and sends the changes to this adapter. Binding runs through the payload overload,
 * which reports the position to the controller and then calls the subclass's bindItem. Retry and
 * view-more events are forwarded only while a controller is set.
 */
package com.quadarix.bobblesdk.vertical_scrolling.sdk;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public abstract class VerticalScrollingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private final Lazy<AsyncListDiffer<VsListItem>> differ;
   private final VerticalScrollingItemCallback itemCallback;
   /**
    * Null until setListener is called, and every forwarding method does nothing while it is null.
    */
   private VerticalScrollingController listener;

   public VerticalScrollingAdapter(VerticalScrollingItemCallback diffUtilItemCallback) {
      this.itemCallback = diffUtilItemCallback;
      // The differ is created on first use
      this.differ = LazyKt.lazy(() -> new AsyncListDiffer<>(this, this.itemCallback));
   }

   private final AsyncListDiffer<VsListItem> getDiffer() {
      return this.differ.getValue();
   }

   @Override
   public final int getItemCount() {
      // The count changes only when the differ commits a submitted list, not at the moment
      // submitList is called.
      return this.getDiffer().getCurrentList().size();
   }

   // Returns null when the position is outside the current list
   public final VsListItem getItem(int position) {
      return CollectionsKt.getOrNull(this.getDiffer().getCurrentList(), position);
   }

   public final void notifyError(VsListItem.ErrorItem error) {
      VerticalScrollingController currentListener = this.listener;
      if (currentListener != null) {
         currentListener.retryCategory(error);
      }

   }

   public final void notifyViewMore(VsListItem.ViewMoreItem viewMore) {
      VerticalScrollingController currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onViewMore(viewMore);
      }

   }

   /**
    * Left empty and final because RecyclerView binds through the three-argument overload below, so
    * subclasses do their binding in bindItem.
    */
   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
      // Visibility is reported before the item lookup, so it fires even for a position that has no
      // item.
      VerticalScrollingController currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onItemVisible(position);
      }

      VsListItem item = this.getItem(position);
      if (item != null) {
         this.bindItem(holder, item, position, payloads);
      }

   }

   /**
    * Called only with a non-null item. payloads is empty when RecyclerView asks for a full rebind.
    */
   public abstract void bindItem(RecyclerView.ViewHolder holder, VsListItem item, int position, List<Object> payloads);

   public final void setListener(VerticalScrollingController listener) {
      this.listener = listener;
   }

   public final void submitList(List<VsListItem> list, Function0<?> action) {
      AsyncListDiffer<VsListItem> listDiffer = this.getDiffer();
      Runnable commitCallback;
      if (action != null) {
         // Wraps the Kotlin function in a Runnable that the differ runs after the new list is
         // committed. A null action means no callback.
         commitCallback = () -> action.invoke();
      } else {
         commitCallback = null;
      }

      listDiffer.submitList(list, commitCallback);
   }
}
