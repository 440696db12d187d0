package meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Moshi factory for the movie GIF meta types. No movie GIF model declares one, so it adapts no
 * type and Moshi's other adapters answer.
 */
class MetaAdapter : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? = null
}
