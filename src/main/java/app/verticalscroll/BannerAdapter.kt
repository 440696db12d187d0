/*
 * Wraps content panel banners in MintBanner items for a vertical scrolling list and turns them
 * into full-span views. Each banner is inflated as a BannerHeadBinding and handed to a
 * BannerViewHolder. The head creation and meme chat click actions come from the shared
 * BannerConfig only for view type 1; any other type gets a no-op.
 */
package app.verticalscroll

import android.view.ViewGroup
import app.viewbinding.BannerHeadBinding
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter

class BannerAdapter(private val config: BannerInjector.BannerConfig) : ItemInjectorAdapter {

    private object NoOpStringConsumer : (String) -> Unit {
        override fun invoke(p1: String) {}
    }

    /**
     * One no-op instance stands in for both callbacks when a banner's type is not 1, so bind never
     * gets a missing action.
     */
    private val defaultCallback = NoOpStringConsumer

    /**
     * Makes a banner take the whole row width in a multi-column grid.
     */
    override fun isItemSpanFull(item: Any?): Boolean {
        return item is MintBanner
    }

    /**
     * The view type is the MintBanner's own type field, so holders are shared by banner type.
     */
    override fun getItemViewType(item: Any?): Int {
        return if (item is MintBanner) {
            item.type
        } else {
            // onBindViewHolder calls this method before it checks the item, so a non-MintBanner
            // item throws here instead of being skipped.
            throw IllegalArgumentException("Unknown item")
        }
    }

    override fun onCreateViewHolder(
        viewType: Int,
        parent: ViewGroup,
        attachToRoot: Boolean,
    ): BindingViewHolder {
        val binding = BannerHeadBinding.inflate(parent.layoutInflater, parent, attachToRoot)
        return BannerViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        item: Any,
        payload: List<Any>,
    ) {
        // Type 1 is the banner type created by BannerInjector
        val (headCreateCallback, memeChatCallback) =
            if (getItemViewType(item) == 1) {
                Pair(config.headCreationAction, config.memeChatAction)
            } else {
                // A banner of any other type still binds and logs clicks, but its click actions do
                // nothing.
                Pair(defaultCallback, defaultCallback)
            }
        if (holder is BannerViewHolder && item is MintBanner) {
            holder.bind(item, headCreateCallback, memeChatCallback)
        }
    }

    companion object {
    }
}
