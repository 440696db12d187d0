/*
 * Relays granted-permission strings to collectors of permissionFlow. Each emit is launched in the
 * application scope, and the Job is returned. With no replay, a string sent while nobody collects
 * is lost.
 */
package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object PermissionGrantBus {
    @JvmStatic
    val permissionFlow = MutableSharedFlow<String>()
    private val permissionSharedFlow = permissionFlow.asSharedFlow()

    fun emitPermission(permissionGrantedString: String): Job = BobbleCoreSDK.applicationScope.launch {
        permissionFlow.emit(permissionGrantedString)
    }
}
