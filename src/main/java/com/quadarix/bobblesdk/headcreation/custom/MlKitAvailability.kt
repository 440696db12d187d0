/*
 * Decides whether the ML Kit face detection module can be used: only when HeadCreationPrefs names
 * it as the face detection tool and Play services reports the module available. The client and
 * module are built lazily on first use from BobbleCoreSDK.applicationContext.
 */
package com.quadarix.bobblesdk.headcreation.custom

import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallClient

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs

import kotlinx.coroutines.tasks.await
import mlkit.MlKitModuleFactory

val moduleInstallClient: ModuleInstallClient by lazy {
    ModuleInstall.getClient(BobbleCoreSDK.applicationContext)
}

val mlKitModule: OptionalModuleApi by lazy {
    MlKitModuleFactory.create(BobbleCoreSDK.applicationContext)
}

suspend fun isMlKitAvailable(): Boolean {
    if (HeadCreationPrefs.INSTANCE.getFaceDetectionTool() != "firebaseMLKit") {
        return false
    }

    // await suspends until the task ends and throws if the task fails, so errors reach the caller.
    val response: ModuleAvailabilityResponse = moduleInstallClient
        .areModulesAvailable(mlKitModule)
        .await()
    return response.areModulesAvailable()
}
