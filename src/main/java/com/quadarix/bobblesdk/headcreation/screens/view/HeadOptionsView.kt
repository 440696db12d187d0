/*
 * Shows head options in a RecyclerView and chooses how its items are laid out. init must run
 * first, because it creates the adapter that data and the selection listener are passed to; values
 * set before that are kept in fields but never forwarded. adjustSpan with a width sets span to one
 * or two rows and builds a horizontal grid, and a later data assignment reruns the square check
 * against the current span. setOrientation reuses that span, while the no-argument adjustSpan
 * swaps the grid for a flexbox layout.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.quadarix.bobblesdk.headcreation.adapter.HeadOptionsIconAdapter
import com.quadarix.bobblesdk.headcreation.databinding.RecyclerViewBinding
import com.quadarix.bobblesdk.headcreation.pojo.HeadOptionsBuilder
import kotlin.math.floor
import kotlin.math.sqrt

internal class HeadOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: RecyclerViewBinding
    private var adapter: HeadOptionsIconAdapter? = null
    var recyclerView: RecyclerView
    var listener: Function2<*, *, *>? = null
    /**
     * Null only replaces the field. The span is rechecked only once adjustSpan has set it, so data
     * assigned before sizing waits for that call.
     */
    var data: HeadOptionsBuilder? = null
        set(value) {
            field = value
            value?.let { nonNullData ->
                adapter?.relationsData = nonNullData
                span?.let {
                    evaluateNewSpan(nonNullData.size)
                }
            }
        }
    /**
     * Null until adjustSpan(Int) runs; after that it stays between 1 and 2, and evaluateNewSpan
     * can only lower it.
     */
    var span: Int? = null

    init {
        binding = RecyclerViewBinding.inflate(
            LayoutInflater.from(context),
            this
        )
        recyclerView = findViewById(R.id.recyclerView)
    }

    // When the item count is a perfect square, limit the span to its root (at most 2)
    private fun evaluateNewSpan(itemCount: Int) {
        val sqrt = sqrt(itemCount.toDouble())
        // Example: 4 items give root 2, so span stays at most 2; 1 item gives root 1 and forces a
        // single row; 3 items are not a square and leave the layout untouched.
        if (itemCount > 0 && floor(sqrt) * floor(sqrt) == itemCount.toDouble()) {
            span = span?.coerceAtMost(sqrt.toInt().coerceAtMost(2))
            // span is non-null here because both callers reach this only after it has been set.
            setLayoutManager(
                GridLayoutManager(
                    context,
                    span!!,
                    GridLayoutManager.HORIZONTAL,
                    false
                )
            )
        }
    }

    // Number of rows that fit into the available size, between 1 and 2
    fun adjustSpan(availableWidth: Int) {
        // The width is divided by one item plus spacing on both sides, then 0.5 is subtracted and
        // the result truncated; with a 100 px slot, 250 px gives 2, and 140 px gives 0.9, which
        // truncates to 0 and is raised to 1.
        span =
            (availableWidth.div(
                context.resources.getDimension(R.dimen.itemWidth) + (context.resources.getDimension(
                    R.dimen.itemSpacing
                ) * 2)
            ) - 0.5).toInt().coerceIn(1, 2)
        data?.let {
            evaluateNewSpan(it.size)
        }
        // Replaces the grid that evaluateNewSpan may have just set, using the same possibly
        // reduced span.
        setLayoutManager(GridLayoutManager(context, span ?: 1, GridLayoutManager.HORIZONTAL, false))
    }

    fun init(showIcons: Boolean, showSelectedStyle: Boolean) {
        adapter = HeadOptionsIconAdapter(
            context,
            showIcons,
            showSelectedStyle
        )
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = this.adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setOptionSelectedListener(relationListener: Function2<*, *, *>) {
        listener = relationListener
        @Suppress("UNCHECKED_CAST")
        adapter?.listener = relationListener as (String, String) -> Unit
    }

    fun setOrientation(orientation: Int) {
        // Does nothing until a span exists.
        span?.let {
            setLayoutManager(GridLayoutManager(context, it, orientation, false))
        }
    }

    fun adjustSpan() {
        // Discards the grid and ignores span; a later data assignment can still put a grid back
        // through evaluateNewSpan when the item count is a perfect square.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.justifyContent = 2
        layoutManager.alignItems = 2
        layoutManager.flexDirection = 0
        layoutManager.flexWrap = 1
        recyclerView.layoutManager = layoutManager
    }
}
