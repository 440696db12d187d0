/*
 * Relays permission outcomes as name-state pairs to collectors of events, emitting each on a
 * coroutine in the SDK application scope so callers never suspend. A flag set by
 * setIsFromSettingsTrue makes the next resetAndEmmitMock call emit one SETTINGS_PAGE ACCEPTED
 * event.
 */
package com.quadarix.bobblesdk.core.bus

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PermissionName
import com.quadarix.bobblesdk.core.enums.PermissionState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object PermissionFlow {


    private val _events = MutableSharedFlow<Pair<PermissionName, PermissionState>>()
    val events: SharedFlow<Pair<PermissionName, PermissionState>> = _events.asSharedFlow()
    private var isFromSettings = false

    fun onReactedToPermission(permissionName: PermissionName,permissionState: PermissionState) {
        try {
            BobbleCoreSDK.applicationScope.launch {
                _events.emit(Pair(permissionName,permissionState))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetAndEmmitMock() {
        // Clearing the flag before emitting means repeated calls emit only once per
        // setIsFromSettingsTrue call.
        if (isFromSettings) {
            isFromSettings = false
            onReactedToPermission(PermissionName.SETTINGS_PAGE, PermissionState.ACCEPTED)
        }
    }

    fun setIsFromSettingsTrue() {
        isFromSettings = true
    }
}
