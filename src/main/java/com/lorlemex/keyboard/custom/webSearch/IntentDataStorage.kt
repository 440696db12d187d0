package com.lorlemex.keyboard.custom.webSearch

/**
 * Keeps the search context of the Chrome tab that is open now, for the share receiver.
 */
object IntentDataStorage {
    private var intentData: IntentData? = null

    fun getIntentData(): IntentData? = intentData

    fun setIntentData(data: IntentData?) {
        intentData = data
    }
}
