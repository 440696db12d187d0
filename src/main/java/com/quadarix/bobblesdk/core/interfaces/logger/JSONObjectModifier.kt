package com.quadarix.bobblesdk.core.interfaces.logger

import org.json.JSONObject

/** Writes the fields of one logged object into its JSON label. */
interface JSONObjectModifier<T> {
    fun populate(sourceObject: T, targetObject: JSONObject)
}
