@file:JvmName("ContentCoreDatastoreKt")

package com.quadarix.bobblesdk.content_core.util

import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Type tokens used for [ContentCoreDatastore] complex keys.
 */

/** Token representing `List<String>` for Moshi serialization. */
val listOfStringType: Type = Types.newParameterizedType(List::class.java, String::class.java)

/** Token parameterizing `List` with `Map` and `String` for Moshi serialization. */
val mapOfListStringType: Type = Types.newParameterizedType(List::class.java, Map::class.java, String::class.java)
