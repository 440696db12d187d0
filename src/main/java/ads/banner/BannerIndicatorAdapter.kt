package ads.banner

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The row of dots under the banner carousel; the dot of the banner in view is filled. */
class BannerIndicatorAdapter(private val count: Int) : RecyclerView.Adapter<BannerIndicatorAdapter.DotHolder>() {
    private var selectedPosition = 0

    class DotHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition || position !in 0 until count) return
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotHolder {
        val size = (6 * parent.resources.displayMetrics.density).toInt()
        val dot = View(parent.context)
        dot.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = size / 2 }
        return DotHolder(dot)
    }

    override fun onBindViewHolder(holder: DotHolder, position: Int) {
        holder.itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (position == selectedPosition) Color.DKGRAY else Color.LTGRAY)
        }
    }

    override fun getItemCount() = count
}
