/*
 * Builds a horizontal row of CustomProgressBarView segments, one per story. setStoriesCount adds
 * or removes segments at the end until the child count matches. setProgress then marks segments
 * before the current position as full, sets the current one to the given progress, and clears
 * those after it. Every child is cast to CustomProgressBarView, so only segments from
 * newProgressBar should be added.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quadarix.bobblesdk.stories_ui.R

internal class StoriesProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var currentPos = 0

    init {
        orientation = HORIZONTAL
    }

    private fun newProgressBar(): CustomProgressBarView =
        CustomProgressBarView(context, null)
            .apply {
                // With weight 1 per child and weightSum equal to the count, each segment gets an
                // equal share of the row's width.
                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                )
                params.weight = 1f
                val padding =
                    this.context.resources.getDimension(R.dimen.progress_padding).toInt()
                // Horizontal padding leaves gaps between neighbouring segments, because each bar
                // draws only inside its padding.
                setPadding(padding, 0, padding, 0)
                layoutParams = params
            }

    fun setProgress(pos: Int, progress: Int) {
        currentPos = pos
        // For example, pos 1 and progress 40 with three segments gives 100, 40 and 0.
        for (i in 0 until childCount) {
            val progressBar: CustomProgressBarView = getChildAt(i) as CustomProgressBarView
            when {
                i < pos -> {
                    progressBar.progress = 100
                }
                i == pos -> {
                    progressBar.progress = progress
                }
                else -> {
                    progressBar.progress = 0
                }
            }
        }
    }

    fun setStoriesCount(count: Int) {
        weightSum = count.toFloat()
        when {
            childCount > count -> {
                while (childCount != count) {
                    // Removing from the end keeps the order of the remaining segments; a count of
                    // 0 removes them all.
                    removeView(getChildAt(childCount - 1))
                }
            }
            childCount < count -> {
                while (childCount != count) {
                    addView(newProgressBar())
                }
            }
        }
    }
}
