/*
 * Turns a map of search strings to type codes into at most three rows for a RecyclerView, each
 * showing the string and an icon picked by its code. convertToList builds the row order.
 * updateList swaps in a new map, rebuilds the rows and redraws, so mTrendingList and mSearchMap
 * always come from the same map. onBindViewHolder reads both: it takes the text from the row list,
 * then looks that text up again in the map to choose the icon.
 */
package com.lorlemex.keyboard.custom.webSearch

import ai.mint.keyboard.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme


/**
 * Shows at most ITEM_COUNT rows. Map iteration order decides which entries win when a type code has
 * more entries than slots.
 */
class SearchPanelAdapter(var list: LinkedHashMap<String, Int>, context: Context) : RecyclerView.Adapter<SearchPanelAdapter.TrendingSearchViewHolder>() {

    /**
     * Binding looks each row's text up in mSearchMap, and a key missing there gets the plain
     * search icon.
     */
    private var mTrendingList = convertToList(list)
    private var mContext: Context = context
    private var mSearchMap: LinkedHashMap<String, Int> = list


    // Builds at most ITEM_COUNT items from the map, grouped by their type code (1 = recent search)
    private fun convertToList(searchMap: LinkedHashMap<String, Int>): ArrayList<String> {
        val finalList: ArrayList<String> = ArrayList()
        var count = 0
        var countTwo = 0

        for ((key, value) in searchMap) {
            if (finalList.size >= ITEM_COUNT)
                break
            if (value == 1) {
                finalList.add(key)
                count++
            }
        }
        // With any recent entry the order is recents, then type 2, then type 3. For example, with
        // r1=1, t1=2, s1=3 the list starts as [r1]. Adding t1 gives [r1,t1], and the nonzero visit
        // count reverses it to [t1,r1]. Appending s1 gives [t1,r1,s1], and the step below reverses
        // once more to [s1,r1,t1].
        if (count > 0) {
            finalList.reverse()
            var countTwoAfterRecent = 0
            for ((key, value) in searchMap) {
                if (finalList.size >= ITEM_COUNT)
                    break
                if (value == 2) {
                    finalList.add(key)
                }
                // Counts every entry visited, not only type 2 ones, so it is zero only when three
                // recents already filled the list and the loop broke on its first entry.
                countTwoAfterRecent++

            }

            if (countTwoAfterRecent != 0)
                finalList.reverse()
            for ((key, value) in searchMap) {
                if (finalList.size >= ITEM_COUNT)
                    break
                if (value == 3) {
                    finalList.add(key)
                }
            }
        } else {
            // With no recent entry, type 3 entries come first and type 2 entries follow. Codes
            // other than 1, 2 and 3 are never shown, and an empty map gives an empty list.
            for ((key, value) in searchMap) {
                if (finalList.size >= ITEM_COUNT)
                    break
                if (value == 3) {
                    finalList.add(key)
                }
            }


            for ((key, value) in searchMap) {
                if (finalList.size >= ITEM_COUNT)
                    break
                if (value == 2) {
                    finalList.add(key)
                }
                countTwo++
            }

        }

        // countTwo is the number of entries the type-2 loop visited before breaking, and it stays
        // 0 in the recent branch. With three recents, the two reversals here cancel, leaving the
        // recents in reversed map order.
        if (countTwo == 0 || countTwo == 3)
            finalList.reverse()
        if (count >= 3)
            finalList.reverse()

        return finalList

    }

    /**
     * Call this after the map changes; the whole list redraws because any row position can shift.
     */
    fun updateList(searchMap: LinkedHashMap<String, Int>) {
        mSearchMap = searchMap
        mTrendingList = convertToList(searchMap)
        notifyDataSetChanged()

    }

    override fun onBindViewHolder(holder: TrendingSearchViewHolder, position: Int) {
        // If binding throws, the catch leaves that row as it was.
        try {
            holder.trendingSearchText.text = mTrendingList[position]
            if (!CurrentKeyboardTheme.getInstance().theme.isLightTheme) {
                holder.trendingSearchText.setTextColor(mContext.getColor(R.color.text_color_dark))
                holder.parentView.setBackgroundColor(mContext.getColor(R.color.search_bg_dark))
                val searchCount = mSearchMap[mTrendingList[position]]
                if (searchCount != null && searchCount == 1) {
                    holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_recent_light))
                } else {
                    holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_search_dark_adapter))
                }
                holder.separator.setBackgroundColor(mContext.getColor(R.color.bg_content_search_saparator))
            } else {
                val searchCount = mSearchMap[mTrendingList[position]]
                if (searchCount != null) {
                    if (searchCount == 1) {
                        holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_recent_dark))

                    } else {
                        holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_search_light_adapter))
                    }
                } else {
                    holder.searchIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_search_light_adapter))
                }

            }

            holder.mItemView.setOnClickListener {

            }
            holder.insertIcon.setOnClickListener {

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingSearchViewHolder {

        // Inflated without attaching, since RecyclerView adds the row itself.
        return TrendingSearchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_single_trend_search, parent, false)
        )

    }

    interface WebSearchListener {
        fun tapOnInsertIcon(item: String,message:String = "")
    }

    private var webSearchListener: WebSearchListener? = null

    fun setListener(listener: WebSearchListener) {
    }

    /**
     * At most ITEM_COUNT, because convertToList stops adding once the list is that long.
     */
    override fun getItemCount(): Int {
        return mTrendingList.size
    }

    companion object {
        const val ITEM_COUNT = 3
    }

    class TrendingSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val trendingSearchText: TextView = itemView.findViewById(R.id.trending_search)
        val parentView: ConstraintLayout = itemView.findViewById(R.id.parent_single_item)
        val insertIcon: ImageView = itemView.findViewById(R.id.insert_text)
        var searchIcon: ImageView = itemView.findViewById(R.id.search_icon)
        var separator: View = itemView.findViewById(R.id.separator)
        var mItemView: View = itemView
    }

}
