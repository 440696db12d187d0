/*
 * Supplies the DiffUtil rules for VsListItem lists by routing each old/new pair of the same
 * subtype to a per-subtype comparer. Content items always use the required itemComparison. Header,
 * view-more and error items use a supplied comparer when one is given, and a lazily built default
 * otherwise. Add-on items have no default: without a custom comparer, every add-on pair counts as
 * the same item with unchanged contents. A pair of different subtypes is never treated as the same
 * item and gets a null payload.
 */
package com.quadarix.bobblesdk.vertical_scrolling.sdk

import androidx.recyclerview.widget.DiffUtil
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem

class VerticalScrollingItemCallback(
    private val itemComparison: ComparisonItemCallback<VsListItem.ContentItem>,
    private val categoryComparison: ComparisonItemCallback<VsListItem.HeaderItem>? = null,
    private val placeholderComparison: ComparisonItemCallback<VsListItem.AddOnItem>? = null,
    private val dividerComparison: ComparisonItemCallback<VsListItem.ViewMoreItem>? = null,
    private val entryComparison: ComparisonItemCallback<VsListItem.ErrorItem>? = null,
) : DiffUtil.ItemCallback<VsListItem>() {

    /**
     * Callers implement this per subtype; the outer callback invokes it only after checking that
     * both items are of type T, so implementations need no type checks.
     */
    abstract class ComparisonItemCallback<T> {

        abstract fun areItemsSame(oldItem: T, newItem: T): Boolean

        /**
         * The default of null gives DiffUtil no partial-update payload, so a changed item is
         * rebound in full.
         */
        open fun getChangePayload(oldItem: T, newItem: T): Any? {
            return null
        }

        abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean
    }

    // Built-in comparisons used when no custom callback is supplied
    private val dividerDefault: DividerComparison by lazy { DividerComparison() }
    /**
     * Each default is created on first access and then reused for every later diff that goes
     * through this callback instance.
     */
    private val entryDefault: EntryComparison by lazy { EntryComparison() }
    private val categoryDefault: CategoryComparison by lazy { CategoryComparison() }

    /**
     * A view-more row is identified by its category id, and its contents change only when its
     * state changes; the error-item default below follows the same rule.
     */
    private class DividerComparison : ComparisonItemCallback<VsListItem.ViewMoreItem>() {
        override fun areContentsTheSame(
            oldItem: VsListItem.ViewMoreItem,
            newItem: VsListItem.ViewMoreItem,
        ): Boolean {
            return oldItem.state == newItem.state
        }

        override fun areItemsSame(
            oldItem: VsListItem.ViewMoreItem,
            newItem: VsListItem.ViewMoreItem,
        ): Boolean {
            return oldItem.categoryId == newItem.categoryId
        }
    }

    private class EntryComparison : ComparisonItemCallback<VsListItem.ErrorItem>() {
        override fun areContentsTheSame(
            oldItem: VsListItem.ErrorItem,
            newItem: VsListItem.ErrorItem
        ): Boolean {
            return oldItem.state == newItem.state
        }

        override fun areItemsSame(
            oldItem: VsListItem.ErrorItem,
            newItem: VsListItem.ErrorItem
        ): Boolean {
            return oldItem.categoryId == newItem.categoryId
        }
    }

    private class CategoryComparison : ComparisonItemCallback<VsListItem.HeaderItem>() {
        override fun areContentsTheSame(
            oldItem: VsListItem.HeaderItem,
            newItem: VsListItem.HeaderItem
        ): Boolean {
            // Two headers matched by category id are always treated as unchanged, so a header is
            // not rebound when its other data changes unless a custom categoryComparison is
            // supplied.
            return true
        }

        override fun areItemsSame(
            oldItem: VsListItem.HeaderItem,
            newItem: VsListItem.HeaderItem
        ): Boolean {
            return oldItem.category.categoryId == newItem.category.categoryId
        }
    }

    private fun defaultDividerComparison() = dividerDefault

    private fun defaultEntryComparison() = entryDefault

    private fun defaultCategoryComparison() = categoryDefault
    override fun areContentsTheSame(
        oldItem: VsListItem,
        newItem: VsListItem,
    ): Boolean {
        // Each branch needs both items to be the same subtype, and a supplied comparer replaces
        // the default entirely.
        if (oldItem is VsListItem.ViewMoreItem && newItem is VsListItem.ViewMoreItem) {
            return (dividerComparison ?: defaultDividerComparison()).areContentsTheSame(
                oldItem,
                newItem
            )
        }
        if (oldItem is VsListItem.ContentItem && newItem is VsListItem.ContentItem) {
            return itemComparison.areContentsTheSame(oldItem, newItem)
        }
        if (oldItem is VsListItem.HeaderItem && newItem is VsListItem.HeaderItem) {
            return (categoryComparison ?: defaultCategoryComparison()).areContentsTheSame(
                oldItem,
                newItem
            )
        }
        if (oldItem is VsListItem.AddOnItem && newItem is VsListItem.AddOnItem) {
            // Without placeholderComparison, add-on contents always count as equal, so DiffUtil
            // never asks for their payload.
            return placeholderComparison?.areContentsTheSame(oldItem, newItem) ?: true
        }
        if (oldItem is VsListItem.ErrorItem && newItem is VsListItem.ErrorItem) {
            return (entryComparison ?: defaultEntryComparison()).areContentsTheSame(
                oldItem,
                newItem
            )
        }
        // A pair of different subtypes falls back to comparing categoryId.
        return oldItem.categoryId == newItem.categoryId
    }

    override fun areItemsTheSame(
        oldItem: VsListItem,
        newItem: VsListItem,
    ): Boolean {
        if (oldItem is VsListItem.ViewMoreItem && newItem is VsListItem.ViewMoreItem) {
            return (dividerComparison ?: defaultDividerComparison()).areItemsSame(oldItem, newItem)
        }
        if (oldItem is VsListItem.ContentItem && newItem is VsListItem.ContentItem) {
            // Identity needs the category, the position and the caller's check to agree. For
            // example, an item that moves from position 2 to 3 in the same category is treated as
            // removed and re-inserted, even when itemComparison matches.
            return oldItem.categoryId == newItem.categoryId && oldItem.position == newItem.position && itemComparison.areItemsSame(
                oldItem,
                newItem
            )
        }
        if (oldItem is VsListItem.HeaderItem && newItem is VsListItem.HeaderItem) {
            return (categoryComparison ?: defaultCategoryComparison()).areItemsSame(
                oldItem,
                newItem
            )
        }
        if (oldItem is VsListItem.AddOnItem && newItem is VsListItem.AddOnItem) {
            // Without placeholderComparison, any two add-on items match as the same item, whatever
            // their category.
            return placeholderComparison?.areItemsSame(oldItem, newItem) ?: true
        }
        if (oldItem is VsListItem.ErrorItem && newItem is VsListItem.ErrorItem) {
            return (entryComparison ?: defaultEntryComparison()).areItemsSame(oldItem, newItem)
        }
        // Different subtypes are never the same item, so DiffUtil removes the old row and inserts
        // the new one.
        return false
    }

    /**
     * DiffUtil calls this only for pairs whose items match but whose contents differ, and hands
     * the result to the adapter's bind call as a payload.
     */
    override fun getChangePayload(oldItem: VsListItem, newItem: VsListItem): Any? {
        if (oldItem is VsListItem.ViewMoreItem && newItem is VsListItem.ViewMoreItem) {
            return (dividerComparison ?: defaultDividerComparison()).getChangePayload(
                oldItem,
                newItem
            )
        }
        if (oldItem is VsListItem.ContentItem && newItem is VsListItem.ContentItem) {
            return itemComparison.getChangePayload(oldItem, newItem)
        }
        if (oldItem is VsListItem.HeaderItem && newItem is VsListItem.HeaderItem) {
            return (categoryComparison ?: defaultCategoryComparison()).getChangePayload(
                oldItem,
                newItem
            )
        }
        if (oldItem is VsListItem.AddOnItem && newItem is VsListItem.AddOnItem) {
            // The true fallback applies only when placeholderComparison is absent, and in that
            // case add-on contents never differ, so DiffUtil does not request it.
            return placeholderComparison?.getChangePayload(oldItem, newItem) ?: true
        }
        if (oldItem is VsListItem.ErrorItem && newItem is VsListItem.ErrorItem) {
            return (entryComparison ?: defaultEntryComparison()).getChangePayload(oldItem, newItem)
        }
        return null
    }
}
