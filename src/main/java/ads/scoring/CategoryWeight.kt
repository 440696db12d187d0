package ads.scoring

import com.quadarix.smart_suggestions.user_preference.model.Source

/** A normalized category with the user's combined preference weight and the buckets it came from. */
data class CategoryWeight(val category: String, val weight: Float, val sources: List<Source>)
