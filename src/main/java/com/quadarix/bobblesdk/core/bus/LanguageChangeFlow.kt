/*
 * Broadcasts whether the language locale changed, emitting each flag on a coroutine in the SDK
 * application scope so the caller never suspends.
 */
package com.quadarix.bobblesdk.core.bus

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object LanguageChangeFlow {


    /**
     * No replay here, so flags emitted with no active collector are lost.
     */
    private val _events = MutableSharedFlow<Boolean>()
    val events: SharedFlow<Boolean> = _events.asSharedFlow()

    fun onReactedToLogin(languageLocalChanged: Boolean) {
        try {
            BobbleCoreSDK.applicationScope.launch {
                _events.emit(languageLocalChanged)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
