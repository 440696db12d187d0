/*
 * Varies each suggestion row by whether its adapter position is even or odd, for two row layouts.
 * One layout swaps which of two views shows, and the other changes the width percentage of one
 * view. applyRowAlternation reads adapterPosition, so call it only once the holder is bound to a
 * position.
 */
package ad.suggestion.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.smart_suggestions.databinding.AlternatingRowBinding
import com.quadarix.smart_suggestions.databinding.AlternatingWidthRowBinding

internal class AlternatingRowViewHolder : SuggestionViewHolder {

    constructor(binding: AlternatingRowBinding) : super(binding)
    constructor(binding: AlternatingWidthRowBinding) : super(binding)

    /** Alternates the row layout between even and odd adapter positions. */
    fun applyRowAlternation() {
        // Any other binding type matches no branch and is left as it is.
        when (val b = binding) {
            is AlternatingRowBinding -> {
                // A negative position gives a remainder of -1 in Kotlin, so it takes the odd
                // branch.
                if (adapterPosition % 2 == 0) {
                    b.evenRowView.visibility = View.VISIBLE
                    b.oddRowView.visibility = View.INVISIBLE
                } else {
                    b.evenRowView.visibility = View.INVISIBLE
                    b.oddRowView.visibility = View.VISIBLE
                }
            }
            is AlternatingWidthRowBinding -> {
                val weight = if (adapterPosition % 2 == 0) 0.6f else 0.7f
                (b.view1.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = weight
                // Assigning the same params object back runs setLayoutParams, which requests a
                // layout so the new percentage takes effect.
                b.view1.layoutParams = b.view1.layoutParams
            }
        }
    }
}
