package store

import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket.PreferenceProperties
import java.util.concurrent.ConcurrentHashMap

/** A bucket's preference scores by cluster name; entries may change while it is iterated. */
class PreferenceMap(saved: Map<String, PreferenceProperties>) : ConcurrentHashMap<String, PreferenceProperties>(saved)
