package app.datastore

import com.squareup.moshi.Types
import java.lang.reflect.Type

/** A category of textual content that the store keeps as JSON. */
class MiniGameMessageCategory

internal fun categoriesType(): Type = Types.newParameterizedType(List::class.java, MiniGameMessageCategory::class.java)
