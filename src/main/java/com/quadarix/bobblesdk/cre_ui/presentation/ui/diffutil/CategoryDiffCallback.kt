package com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

/** Tabs match by category id and are redrawn when the category changes. */
internal class CategoryDiffCallback : DiffUtil.ItemCallback<CreCategory>() {
    override fun areItemsTheSame(oldItem: CreCategory, newItem: CreCategory) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: CreCategory, newItem: CreCategory) = oldItem == newItem
}
