/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException during layout and prints its stack
 * trace instead of letting it propagate.
 */
package com.lorlemex.keyboard.content.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    /**
     * Returning false makes RecyclerView skip its predictive-animation pre-layout pass.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
