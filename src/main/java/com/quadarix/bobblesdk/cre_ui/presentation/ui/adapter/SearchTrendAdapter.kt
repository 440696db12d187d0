package com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView

/** One chip per search trend, coloured from the search bar theme; a tap reports the trend and its position. */
internal class SearchTrendAdapter(
    private val items: List<SearchTrend>,
    private val theme: ContentSearchBarView.ThemeColors?,
    private val onClick: (SearchTrend, Int) -> Unit
) : RecyclerView.Adapter<SearchTrendAdapter.ChipHolder>() {

    class ChipHolder(val chip: TextView) : RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(TextView(parent.context).apply {
        setPadding(12.dp, 6.dp, 12.dp, 6.dp)
        setTextColor(theme?.getTextColor() ?: Color.BLACK)
        background = GradientDrawable().apply {
            cornerRadius = 16.dp.toFloat()
            setColor(theme?.getPlaceholderColor() ?: Color.WHITE)
        }
    })

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val item = items[position]
        holder.chip.text = item.keyword
        holder.chip.setOnClickListener { onClick(item, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
