package ads.scoring

import com.quadarix.smart_suggestions.user_preference.model.Source

/** Running sum of one category's weighted scores across buckets. */
class WeightAccumulator(var score: Float, val sources: MutableList<Source>)
