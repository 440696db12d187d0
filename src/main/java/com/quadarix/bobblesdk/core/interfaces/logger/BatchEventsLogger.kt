package com.quadarix.bobblesdk.core.interfaces.logger

import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects the label objects of events built with [newEvent] instead of logging them one by one;
 * [flushInternal] hands everything collected so far to [flush] as one array.
 */
abstract class BatchEventsLogger {
    private var pending = JSONArray()

    fun newEvent() = EventBuilder(this)

    @Synchronized
    internal fun add(labels: JSONObject) {
        pending.put(labels)
    }

    fun flushInternal() {
        val events = synchronized(this) { pending.also { pending = JSONArray() } }
        if (events.length() > 0) flush(events)
    }

    abstract fun flush(jsonArray: JSONArray)
}
