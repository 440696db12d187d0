/*
 * Feeds a RecyclerView with banner rows of eight named kinds plus a fallback. Each
 * BannerAction.type string is mapped to a view type number, that number picks one of three
 * layouts, and binding then dispatches on the holder's class. The public fields are handed to
 * holders at bind time. The diff treats rows of the same type as the same row and compares a key
 * for each kind to decide whether to rebind.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_banners.databinding.ContactItemBinding
import com.quadarix.bobblesdk.cre_banners.databinding.GeneralBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ItemEmptyBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.ContactSuggestionViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.EmptyBannerViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.GeneralBannerViewHolder

/**
 * Shows banner items of several kinds, choosing the layout from BannerAction.type. Impression
 * callbacks go only to general banner holders.
 */
class BannerAdapter(private val isImpressionSet: (Int) -> Boolean?, private val putImpression: (Int) -> Unit) :
    BaseBannerAdapter<BannerAction, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Passed as a value into each bind call, so a new listener reaches only rows bound after it is
     * set.
     */
    var clickListener: ((String, CarouselEvents) -> Unit)? = null
    /**
     * Read only when an empty row's retry fires, not at bind time, so it can be set or replaced
     * after the row is shown.
     */
    var retryAction: (() -> Unit)? = null
    var impressions: HashMap<String, Item>? = null
    var compact: Boolean = false
    /**
     * Handed only to contact suggestion holders, and passed on even when null.
     */
    var coroutineScope: CoroutineScope? = null

    /**
     * Stays 0 here, a value no named type uses, so unknown types reach the else branch of
     * onCreateViewHolder and get the empty layout.
     */
    private var defaultViewType = 0

    /**
     * View type numbers 1 to 8 must stay distinct and differ from defaultViewType, because
     * onCreateViewHolder groups them into layouts by value.
     */
    private val GENERIC_TYPE = 1
    private val GRANT_PERMISSION_TYPE = 2
    private val ADD_HEAD_TYPE = 3
    private val INVITE_TYPE = 4
    private val GALLERY_TYPE = 5
    private val CAMERA_TYPE = 6
    private val GRANT_PERMISSION_CONTACTS_TYPE = 7
    private val LOAD_MORE_TYPE = 8

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * Example: "invite" gives 4, which onCreateViewHolder maps to the contact layout, while a type
     * such as "sotd" matches nothing and gives 0, the empty layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as BannerAction
        return when (item.type) {
            "grant_permission" -> GRANT_PERMISSION_TYPE
            "grant_permission_contacts" -> GRANT_PERMISSION_CONTACTS_TYPE
            "gallery" -> GALLERY_TYPE
            "camera" -> CAMERA_TYPE
            "load_more" -> LOAD_MORE_TYPE
            "generic" -> GENERIC_TYPE
            "add_head" -> ADD_HEAD_TYPE
            "invite" -> INVITE_TYPE
            else -> defaultViewType
        }
    }

    /**
     * Dispatches on the holder's class rather than the view type, so the holder chosen in
     * onCreateViewHolder decides which bind runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GeneralBannerViewHolder) {
            holder.bind(
                getItem(position),
                clickListener,
                impressions,
                compact,
                isImpressionSet,
                putImpression
            )
        } else if (holder is ContactSuggestionViewHolder) {
            // Only contact holders receive coroutineScope, and a callback that tells the adapter a
            // row was removed at the holder's current position.
            holder.bind(
                getItem(position),
                clickListener,
                impressions,
                compact,
                coroutineScope
            ) {
                val currentPosition = holder.adapterPosition
                // adapterPosition is NO_POSITION once the holder is no longer tied to an adapter
                // position, and the guard keeps notifyItemRemoved from getting -1.
                if (currentPosition != RecyclerView.NO_POSITION) notifyItemRemoved(currentPosition)
            }
        } else if (holder is EmptyBannerViewHolder) {
            holder.bindEmptyView { retryAction?.invoke() }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Six types share the general banner layout and differ only in the data bound to it.
            GENERIC_TYPE, LOAD_MORE_TYPE, GRANT_PERMISSION_TYPE, CAMERA_TYPE, GALLERY_TYPE, GRANT_PERMISSION_CONTACTS_TYPE -> {
                val binding = GeneralBannerBinding.inflate(parent.layoutInflater, parent, false)
                GeneralBannerViewHolder(binding)
            }
            ADD_HEAD_TYPE, INVITE_TYPE -> {
                val binding = ContactItemBinding.inflate(parent.layoutInflater, parent, false)
                ContactSuggestionViewHolder(binding, parent.context)
            }
            else -> {
                val binding =
                    ItemEmptyBannerBinding.inflate(parent.layoutInflater, parent, false)
                EmptyBannerViewHolder(binding)
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BannerAction>() {
            override fun areItemsTheSame(
                oldItem: BannerAction,
                newItem: BannerAction
            ): Boolean {
                // Only the type string is compared, so any two rows of one type are matched.
                // Example: old [generic id 1] against new [generic id 2] counts as the same item,
                // then fails the content check, so the row is rebound rather than removed and
                // inserted.
                return oldItem.type == newItem.type
            }

            override fun areContentsTheSame(
                oldItem: BannerAction,
                newItem: BannerAction
            ): Boolean {
                // Each branch compares a key for its kind and falls back to full equality when the
                // subclass doesn't match the type string.
                return when (oldItem.type) {
                    "generic" -> {
                        if (oldItem is BannerAction.GenericAction && newItem is BannerAction.GenericAction) {
                            oldItem.item.id == newItem.item.id
                        } else {
                            oldItem == newItem
                        }
                    }
                    "grant_permission" -> {
                        if (oldItem is BannerAction.GrantPermissionAction && newItem is BannerAction.GrantPermissionAction) {
                            oldItem.item.id == newItem.item.id
                        } else {
                            oldItem == newItem
                        }
                    }
                    "invite" -> {
                        if (oldItem is BannerAction.InviteAction && newItem is BannerAction.InviteAction) {
                            oldItem.invite.number == newItem.invite.number
                        } else {
                            oldItem == newItem
                        }
                    }
                    "add_head" -> {
                        if (oldItem is BannerAction.AddHeadAction && newItem is BannerAction.AddHeadAction) {
                            oldItem.suggestions.serverId == newItem.suggestions.serverId
                        } else {
                            oldItem == newItem
                        }
                    }
                    "gallery", "load_more", "camera", "grant_permission_contacts" -> {
                        // DiffUtil reaches this only after areItemsTheSame has matched the types,
                        // so these rows always compare equal and are never rebound by a diff.
                        oldItem.type == newItem.type
                    }
                    else -> oldItem == newItem
                }

            }

        }
    }


}
