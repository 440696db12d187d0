/*
 * Fills RecyclerView rows with a HeadOptionsBuilder's names and icons. A debounced tap on a row
 * passes its trimmed id and name to listener. Assigning relationsData redraws the whole list.
 * Icons come either from an IntArray or from a generic array whose entries are rendered with the
 * Glide options.
 */
package com.quadarix.bobblesdk.headcreation.adapter

import com.quadarix.bobblesdk.headcreation.R

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.utils.renderAny
import com.quadarix.bobblesdk.headcreation.pojo.HeadOptionsBuilder
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener

internal open class HeadOptionsIconAdapter(
    val context: Context,
    val isDark: Boolean,
    private val isItemsPacked: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open var listener: ((String, String) -> Unit)? = null
    /**
     * Starts empty, so getItemCount is zero until data is assigned.
     */
    internal var relationsData: HeadOptionsBuilder = HeadOptionsBuilder.empty()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        LayoutInflater.from(context).inflate(R.layout.optionLayout, parent, false).apply {
            // Packed rows stretch to the parent's full width instead of the width set in the
            // layout.
            if (isItemsPacked) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }.let { view ->
            OptionViewHolder(view,isDark)
        }

    override fun getItemCount(): Int = relationsData.size

    /**
     * The cast holds because onCreateViewHolder only creates OptionViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder as OptionViewHolder, position)

    open fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        // Uses adapterPosition instead of position; rows that are pending a change report
        // NO_POSITION and are skipped.
        val index = holder.adapterPosition
        if (index == RecyclerView.NO_POSITION)
            return

        val icons = relationsData.icons
        // Only IntArray and Array count. Any other icons value gives size 0, so every row hides
        // its icon and ignores taps.
        val size = when (icons) {
            is IntArray -> {
                icons.size
            }
            is Array<*> -> {
                icons.size
            }
            else -> 0
        }

        // The icon array can be shorter than getCount, so extra rows hide the icon and ignore
        // clicks.
        holder.icon.visibility = if (index >= size) View.INVISIBLE else View.VISIBLE

        if (index < size) when (icons) {
            is IntArray -> {
                holder.icon.renderAny(icons[index])
            }
            is Array<*> -> {
                icons[index]?.let { holder.icon.renderAny(it, transform = GlideOptionsApplier) }
            }
        }

        // A null name sets null text, which leaves the label empty.
        holder.label.text = relationsData.getName(index)?.trim()

        holder.itemView.setOnClickListener(
            object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    listener?.let {
                        // index is captured when the row is bound. The id and name are therefore
                        // read again at the current adapterPosition. The callback fires only if
                        // both are non-null.
                        if (index != RecyclerView.NO_POSITION && index < size) {
                            val value = relationsData.getId(holder.adapterPosition)?.trim()
                            val label = relationsData.getName(holder.adapterPosition)?.trim()
                            value?.let { v -> label?.let { it1 -> it(v, it1) } }
                        }
                    }
                }
            }
        )
    }
}
