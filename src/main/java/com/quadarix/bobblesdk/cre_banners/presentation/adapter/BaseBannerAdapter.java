/*
 * Abstract ListAdapter base for banner lists. Subclasses pass in a DiffUtil item callback, which
 * ListAdapter uses to work out item changes between submitted lists; the constructor also keeps a
 * reference to it.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBannerAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    private final DiffUtil.ItemCallback<T> diffUtil;

    public BaseBannerAdapter(DiffUtil.ItemCallback<T> diffUtil) {
        super(diffUtil);
        Intrinsics.checkNotNullParameter(diffUtil, "diffUtil");
        this.diffUtil = diffUtil;
    }


}
