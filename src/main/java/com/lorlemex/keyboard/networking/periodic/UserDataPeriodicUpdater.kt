/*
 * Uploads user data on a recurring schedule driven by the PeriodicUpdater base class, and only
 * while the upload preference is switched on. canProceed gates each run, and
 * getTimeIntervalInMillis sets the spacing between runs. onUpdate does the upload and reports the
 * outcome back with registerSuccess or registerFailure.
 */
package com.lorlemex.keyboard.networking.periodic

import app.api2.UserDataSender
import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.util.Logger
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater

object UserDataPeriodicUpdater : PeriodicUpdater() {

    private val bobblePrefs: AppPrefs by lazy { AppPrefs.getInstance() }

    /**
     * Reads the flag from AppPrefs again on every check, so toggling enableUserDataUpload takes
     * effect at the next check.
     */
    override suspend fun canProceed(): Boolean {
        val isLogsEnabled = AppPrefs.getInstance().enableUserDataUpload
        return isLogsEnabled
    }

    override suspend fun getTimeIntervalInMillis(): Long {
        // The stored interval is scaled by 1000, so a value of 3600 gives 3,600,000 ms.
        return bobblePrefs.userDataUploadInterval * 1000L
    }

    override suspend fun onUpdate() {
        // Any exception thrown by sendUserData is caught here and counted as a failure instead of
        // escaping the update.
        runCatching {
            UserDataSender.sendUserData().let {
                when {
                    it.isSuccess() -> {
                        "User data stored successfully".let {
                            Logger.d("LOCATION", it)
                        }
                        registerSuccess()
                    }
                }

                when {
                    // This condition is the exact opposite of the first one, so each result
                    // registers either success or failure.
                    !it.isSuccess() -> {
                        "User data storage failed".let { Logger.d("LOCATION", it) }
                        registerFailure()
                    }
                }
            }
        }.onFailure {
            registerFailure()
        }
    }

    override val id: String = "store_user_data"
}
