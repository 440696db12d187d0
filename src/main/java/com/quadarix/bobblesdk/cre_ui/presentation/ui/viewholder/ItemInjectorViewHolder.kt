/*
 * Wraps a view holder made by an ItemInjectorAdapter inside an inflated container layout and
 * passes binding on to that adapter. Factory.create inflates the container, asks the adapter for
 * the inner holder with the container's cardBg view as parent, and stores it. bindInnerHolder then
 * hands the inner holder, position, item and payload back to the adapter.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.view.ViewGroup
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_ui.databinding.ItemInjectorBinding
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter

internal class ItemInjectorViewHolder private constructor(
    binding: ItemInjectorBinding,
    private val injector: ItemInjectorAdapter
) : BindingViewHolder(binding) {

    private var innerHolder: BindingViewHolder? = null

    fun bindInnerHolder(position: Int, item: Any, payload: List<Any>) {
        // Nothing happens when no inner holder was set.
        innerHolder?.let { holder: BindingViewHolder ->
            injector.onBindViewHolder(holder, position, item, payload)
        }
    }

    companion object Factory {
        fun create(position: Int, parent: ViewGroup, itemInjectorAdapter: ItemInjectorAdapter): ItemInjectorViewHolder {
            val container = ItemInjectorViewHolder(
                ItemInjectorBinding.inflate(parent.layoutInflater, parent, false),
                itemInjectorAdapter
            )
            val binding = container.binding as ItemInjectorBinding
            container.innerHolder = itemInjectorAdapter.onCreateViewHolder(position, binding.cardBg, true)
            return container
        }
    }

}
