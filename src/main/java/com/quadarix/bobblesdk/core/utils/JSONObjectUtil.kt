package com.quadarix.bobblesdk.core.utils

import org.json.JSONObject

/**
 * For a config key that is present: a JSON null runs [onNull], any other value runs [onValue] with
 * the value as a string (as receiver and as argument). An absent key runs neither.
 */
inline fun JSONObject.handleAsStringOrElse(key: String, onNull: () -> Unit, onValue: String.(String) -> Unit) {
    if (!has(key)) return
    if (isNull(key)) onNull() else getString(key).let { it.onValue(it) }
}
