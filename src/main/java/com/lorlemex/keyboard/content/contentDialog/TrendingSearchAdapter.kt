/*
 * Builds at most three suggestion strings from a map of string to integer code and shows them as
 * RecyclerView rows. convertToList picks and orders entries by code, and when the type is empty
 * mergeWithTypedQuery adds the code-4 entry. bindItem themes each row from CurrentKeyboardTheme
 * and chooses its icon from the entry's code in searchMap. Taps go to the listeners given to
 * setListeners and are logged through ContentEventLogger3. Before setListeners runs, a row tap
 * still sets CommonSearchDialog's typed text and logs, while an arrow tap does nothing.
 */
package com.lorlemex.keyboard.content.contentDialog

import ai.mint.keyboard.R
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.eventutils.ContentEventLogger3
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import java.util.Locale

class TrendingSearchAdapter(
    searchMap: LinkedHashMap<String, Int>,
    type: String,
    private var context: Context,
    private var direction : Int,
    private var loggingEnabled: Boolean
) : RecyclerView.Adapter<TrendingSearchAdapter.TrendingSearchViewHolder>() {

    /**
     * Declared before displayList so that convertToList, which reads it, sees the constructor's
     * type.
     */
    private var searchType: String = type
    private var displayList: ArrayList<String> = convertToList(searchMap)
    private var searchMap: LinkedHashMap<String, Int> = searchMap
    /**
     * Both listeners stay null until setListeners, and the click handlers check for that.
     */
    private var listener: TrendingSearchListener? = null
    private var itemListener : TrendingSearchItemListener? = null

    /**
     * Only codes 1, 2 and 3 are ever taken, in map order, up to three in total. Once three are
     * held, each later entry is skipped. Example: {a:1, b:2, c:3, d:2} takes a, then b and d, and
     * leaves c out, giving a, b, d in random order.
     */
    private fun convertToList(map: LinkedHashMap<String, Int>): ArrayList<String> {
        val list = arrayListOf<String>()
        var found = 0
        var cnt = 0
        map.forEach {
            if (list.size < 3) {
                if (it.value == 1) {
                    list.add(it.key)
                    found++
                }
            } else {
                return@forEach
            }
        }
        // With at least one code-1 entry the fill order is 1, 2, 3; with none it is 3, then 2.
        if (found > 0) {
            list.shuffle()
            // This cnt hides the outer one, so the checks after the branches still see the outer
            // cnt as 0 on this path.
            var cnt = 0
            map.forEach {
                if (list.size < 3) {
                    if (it.value == 2) {
                        list.add(it.key)
                    }
                    cnt++
                } else {
                    return@forEach
                }
            }
            if (cnt != 0) {
                list.shuffle()
            }
            map.forEach {
                if (list.size < 3) {
                    if (it.value == 3) {
                        list.add(it.key)
                    }
                } else {
                    return@forEach
                }
            }
        } else {
            // Example: {x:2, y:3, z:2, w:3} takes y and w, then x. cnt ends at 1, so no shuffle
            // happens and [y, w, x] keeps map order.
            map.forEach {
                if (list.size < 3) {
                    if (it.value == 3) {
                        list.add(it.key)
                    }
                } else {
                    return@forEach
                }
            }
            map.forEach {
                if (list.size < 3) {
                    if (it.value == 2) {
                        list.add(it.key)
                    }
                    // Counts every entry visited while a slot is open, not only the code-2 entries
                    // added.
                    cnt++
                } else {
                    return@forEach
                }
            }
        }
        if (cnt == 0 || cnt == 3) {
            list.shuffle()
        }
        if (found >= 3) {
            list.shuffle()
        }
        return if (searchType.isEmpty()) {
            mergeWithTypedQuery(map, list)
        } else {
            list
        }
    }

    /**
     * If several keys have code 4, the last one wins, trimmed. A blank query leaves the list
     * unchanged. Otherwise the query goes first, the shuffled list fills the other two slots while
     * skipping strings equal to it ignoring case, and the result is shuffled. Example: query "Cat"
     * with [cat, dog, fox] gives Cat, dog and fox in random order.
     */
    private fun mergeWithTypedQuery(map: LinkedHashMap<String, Int>, list: ArrayList<String>): ArrayList<String> {
        var typedQuery = ""
        map.forEach { (key, value) ->
            if (value == 4) typedQuery = key.trim()
        }
        return if (typedQuery.isEmpty()) {
            list
        } else {
            val finalList = arrayListOf<String>()
            list.shuffle()
            finalList.add(typedQuery)
            list.forEach {
                if (!it.lowercase(Locale.getDefault()).equals(typedQuery.lowercase(Locale.getDefault()).trim())) {
                    if (finalList.size < 3) {
                        finalList.add(it)
                    }
                }
            }
            finalList.shuffle()
            finalList
        }
    }

    companion object {
    }

    interface TrendingSearchListener {
        fun tapOnClear()
        fun tapOnTrendingSearch(text : String, type: String)
    }

    interface TrendingSearchItemListener {
        fun tapOnItem(text : String, type: String)
    }


    override fun getItemCount(): Int {
        return displayList.size
    }

    /**
     * A dark theme sets text, background and separator colors and the icon, while a light theme
     * sets only the icon. Code 1 in searchMap gets the recent icon, and any other or missing code
     * gets the search icon. Any exception is printed, and the row keeps whatever was set before
     * it.
     */
    fun bindItem(holder: TrendingSearchViewHolder, position: Int) {
        try {
            holder.trendingSearchText.text = displayList[position]
            if (!CurrentKeyboardTheme.getInstance().theme.isLightTheme) {
                holder.trendingSearchText.setTextColor(context.getColor(R.color.text_color_dark))
                holder.parentView.setBackgroundColor(context.getColor(R.color.search_bg_dark))
                if (searchMap[displayList[position]]==1){
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_recent_light))
                }else{
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_dark_adapter))
                }
                holder.separator.setBackgroundColor(context.getColor(R.color.bg_content_search_saparator))
            } else {
                if (searchMap[displayList[position]]==1){
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_recent_dark))
                }else{
                    holder.searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_light_adapter))
                }
            }
            // This listener reads adapterPosition at tap time and checks it against the current list.
            holder.mItemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos >= 0 && displayList.size > pos) {
                    // The typed text is set before the listener runs, and the log comes after
                    // both.
                    CommonSearchDialog.setTypedText(displayList[pos])
                    listener?.tapOnTrendingSearch(displayList[pos], searchType)
                    ContentEventLogger3.logClickedSearchSuggestion(searchType, displayList[pos], pos,searchMap,loggingEnabled)
                }
            }
            // Does nothing without an item listener, and logs before calling it.
            holder.insertIcon.setOnClickListener {
                try {
                    if (itemListener!=null) {
                        if (holder.adapterPosition>=0&&displayList.size>holder.adapterPosition) {
                            ContentEventLogger3.logClickedHomophoneArrowOnSearchPopup(searchType, displayList[holder.adapterPosition], holder.adapterPosition,searchMap,loggingEnabled)
                            itemListener?.tapOnItem(displayList[holder.adapterPosition], searchType)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A nonzero direction flips the arrow and aligns the text to the end.
            if(direction != 0){
                holder.insertIcon.rotation = 180f
                holder.trendingSearchText.gravity = Gravity.END
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingSearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_single_trend_search, parent, false)
        return TrendingSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrendingSearchViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * The loggingEnabled argument goes only to this landing log, while click logs keep the
     * constructor's value. Each call logs a landing again.
     */
    fun setListeners(trendingSearchListener: TrendingSearchListener,itemListener: TrendingSearchItemListener?,loggingEnabled: Boolean) {
        this.listener = trendingSearchListener
        this.itemListener = itemListener
        // This logs displayList, so the logged order matches what is displayed.
        ContentEventLogger3.logLandedOnSearchPopup(searchType, displayList,searchMap,loggingEnabled)
    }

    /**
     * Rebuilding reshuffles, so the same map can return in a different order. notifyDataSetChanged
     * rebinds every row.
     */
    fun updateList(searchMap: LinkedHashMap<String, Int>) {
        this.searchMap = searchMap
        displayList = convertToList(searchMap)
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once, when the row is inflated.
     */
    class TrendingSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mItemView: View = itemView
        val trendingSearchText: TextView = itemView.findViewById(R.id.trending_search)
        val parentView: ConstraintLayout = itemView.findViewById(R.id.parent_single_item)
        val insertIcon: ImageView = itemView.findViewById(R.id.insert_text)
        var searchIcon: ImageView = itemView.findViewById(R.id.search_icon)
        var separator : View = itemView.findViewById(R.id.separator)
    }
}
