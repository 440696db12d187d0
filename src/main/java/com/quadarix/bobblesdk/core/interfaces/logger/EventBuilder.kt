package com.quadarix.bobblesdk.core.interfaces.logger

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds one analytics event and hands it to the host app's CrossAppInterface.logEvents: screen
 * name as category, event action as action, event name as label and the label parameters as a
 * JSON object in value. One made by BatchEventsLogger.newEvent adds its labels to that batch instead.
 */
class EventBuilder internal constructor(private val batch: BatchEventsLogger?) {
    constructor() : this(null)

    private var eventName: String? = null
    private var eventAction: String? = null
    private var screenName: String? = null
    private var withSessionId = false
    private var withPackageName = false
    private val labels = JSONObject()
    private var isInternal = false

    /** Sends the event as an internal (debugging) one. */
    fun enableDebugging() = apply { isInternal = true }

    fun withEventName(name: String?) = apply { eventName = name }

    fun withEventAction(action: String?) = apply { eventAction = action }

    fun withScreenName(name: String?) = apply { screenName = name }

    fun withSessionId(add: Boolean?) = apply { withSessionId = add == true }

    fun withPackageName(add: Boolean) = apply { withPackageName = add }

    @JvmOverloads
    fun addLabelParam(key: String, value: Any?, defaultValue: Any? = null) = apply {
        labels.put(key, value ?: defaultValue ?: JSONObject.NULL)
    }

    @JvmOverloads
    fun <T> addLabelListParam(key: String, values: List<T>?, modifier: JSONObjectModifier<T>? = null) = apply {
        val array = JSONArray()
        values?.forEach { item ->
            if (modifier == null) array.put(item) else array.put(JSONObject().also { modifier.populate(item, it) })
        }
        labels.put(key, array)
    }

    /** A list label whose items are logged as the values [mapper] gives for them. */
    fun addLabelListParam(key: String, values: List<*>?, mapper: Function) = apply {
        labels.put(key, JSONArray().also { array -> values?.forEach { array.put(mapper.apply(it)) } })
    }

    fun <T> addLabelObjectParam(key: String, value: T?, modifier: JSONObjectModifier<T>) = apply {
        labels.put(key, value?.let { JSONObject().also { json -> modifier.populate(it, json) } } ?: JSONObject.NULL)
    }

    fun log() {
        if (batch != null) return batch.add(labels)
        val app = BobbleCoreSDK.crossAppInterface
        if (!app.canLogEvents()) return
        if (withSessionId) labels.put("session_id", app.getSessionId(true))
        if (withPackageName) labels.put("package_name", app.getCurrentPackageName(true))
        app.logEvents(screenName, eventAction, eventName, labels.toString(), isInternal)
    }
}
