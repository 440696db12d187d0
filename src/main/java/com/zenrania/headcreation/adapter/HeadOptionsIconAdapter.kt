/*
 * Shows each entry of a HeadOptionsData as a row with an icon and a name, and reports a tapped
 * row's id and name through the listener callback. Assigning relationsData redraws the whole list,
 * and the item count, icons and names are all read from it by position.
 */
package com.zenrania.headcreation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenrania.headcreation.R
import com.zenrania.headcreation.model.HeadOptionsData
import com.zenrania.headcreation.utils.StressProofClickListener

class HeadOptionsIconAdapter(
    val context: Context,
    val isDark: Boolean,
    private val isItemsPacked: Boolean
) :
    RecyclerView.Adapter<HeadOptionsIconViewHolder>() {

    internal var relationsData: HeadOptionsData = HeadOptionsData.empty()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: ((String, String) -> Any)? = null

    override fun onBindViewHolder(holder: HeadOptionsIconViewHolder, position: Int) {
        holder.icon.setImageResource(relationsData.icon(position))
        holder.text.setText(relationsData.name(position))
        holder.itemView.setOnClickListener(object : StressProofClickListener() {
            override fun onHandleClick(view: View) {
                // Reads adapterPosition when the tap happens rather than the bound position, so
                // the reported entry matches where the row is now. The listener is also read at
                // tap time, so it can be set after binding.
                listener?.invoke(
                    relationsData.id(holder.adapterPosition),
                    relationsData.name(holder.adapterPosition)
                )
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeadOptionsIconViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.item_s2_icon, parent, false
            )
        // Packed rows stretch to the parent's full width instead of using the width from the item
        // layout.
        if (isItemsPacked) {
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return HeadOptionsIconViewHolder(view, isDark)
    }

    override fun getItemCount(): Int {
        return relationsData.size()
    }


}
