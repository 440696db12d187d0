/*
 * Tells the paging adapter how to compare BobbleContent items. The Object overrides cast and
 * forward to typed versions, which reject null: areContentsTheSame compares getId() with ==, and
 * areItemsTheSame uses equality through Intrinsics.areEqual.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;

import kotlin.jvm.internal.Intrinsics;

public final class BobbleContentDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // The cast throws ClassCastException if the paged list holds anything other than
        // BobbleContent.
        return areContentsTheSame((BobbleContent) oldItem, (BobbleContent) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return areItemsTheSame((BobbleContent) oldItem, (BobbleContent) newItem);
    }

    public boolean areContentsTheSame(BobbleContent oldItem, BobbleContent newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }

    public boolean areItemsTheSame(BobbleContent oldItem, BobbleContent newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
