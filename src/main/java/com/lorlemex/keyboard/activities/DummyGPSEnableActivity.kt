/*
 * Checks through the Play services settings client whether the device's location settings satisfy
 * a location request, and reports the outcome to the keyboard as a broadcast. onCreate stores the
 * "from" extra and then starts the check. A satisfied check marks PERMISSION_LOCATION true and
 * finishes. A resolvable failure shows the system dialog, whose answer arrives in
 * onActivityResult. Each path fills the shared broadCastIntent and ends in finish(), and onDestroy
 * adds the routing extras and sends that intent.
 */
package com.lorlemex.keyboard.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.LocationEventUtil
import com.lorlemex.keyboard.util.ViewUtils
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task

class DummyGPSEnableActivity : Activity() {

    companion object {
        /**
         * Ties startResolutionForResult to the check in onActivityResult, so results for any other
         * request code are ignored.
         */
        const val REQUEST_CODE = 111
    }

    private var fromSource: String? = null
    /**
     * Gathers extras across the lifecycle and is sent once in onDestroy. Paths that finish without
     * setting PERMISSION_LOCATION send it with that extra absent.
     */
    private var broadCastIntent = Intent()

    private fun checkLocationSettings() {
        val locationRequest: LocationRequest =
            LocationRequest.create().setInterval(10000).setFastestInterval(15 * 60 * 1000.toLong()).setPriority(100)
                .setMaxWaitTime(30 * 1000.toLong())
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val task: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        // Listeners are registered with the activity, so Play services removes them when the
        // activity stops.
        task.addOnSuccessListener(this) { _ ->
            broadCastIntent.putExtra("PERMISSION_LOCATION", true)
            finish()
        }
            .addOnFailureListener(this) { e ->
                when (e) {
                    is ResolvableApiException ->
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            e.startResolutionForResult(this@DummyGPSEnableActivity, REQUEST_CODE)
                        } catch (sendEx: IntentSender.SendIntentException) {
                            // The dialog could not be launched, so the activity closes with
                            // PERMISSION_LOCATION left unset.
                            finish()
                        }
                    else -> finish()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the resolution dialog's result is handled, and any answer other than RESULT_OK
        // counts as a refusal.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LocationEventUtil.logPermissionPopupClicked("gps_enable", "OK")
                broadCastIntent.putExtra("PERMISSION_LOCATION", true)
            } else {
                LocationEventUtil.logPermissionPopupClicked("gps_enable", "NO")
                broadCastIntent.putExtra("PERMISSION_LOCATION", false)
            }
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super finishes the activity before the event is logged, and no PERMISSION_LOCATION extra
        // is set on this path.
        LocationEventUtil.logPermissionPopupClicked("gps_enable", "back_press")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.hideKeyboard(this)
        intent?.let {
            // Read here because onDestroy needs it both for the shareLocationView check and as the
            // "source" extra.
            fromSource = it.getStringExtra("from")
        }
        LocationEventUtil.logPermissionPopupClicked("gps_enable", "displayed")
        checkLocationSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        broadCastIntent.action = BobbleConstants.OPEN_KEYBOARD_ACTION
        // Setting the package limits delivery to receivers inside this app.
        broadCastIntent.`package` = BobbleApp.getInstance().applicationContext.packageName
        intent?.let { intent ->
            broadCastIntent.putExtra(
                "field_id", intent.getIntExtra(
                "field_id", -1)
            )
            // The match ignores case, so "ShareLocationView_x" also matches. shareLocationTab
            // falls back to 1 when the launching intent lacks it.
            fromSource?.let { fromSource ->
                if (fromSource.contains(
                        "shareLocationView",
                        ignoreCase = true
                    )
                ) {
                    broadCastIntent.putExtra("shareLocationView", true)
                    broadCastIntent.putExtra("shareLocationTab",
                        intent.getIntExtra("shareLocationTab",
                            1
                        )
                    )
                }
            }
            // This is null when the launching intent had no "from" extra.
            broadCastIntent.putExtra("source", fromSource)
        }
        sendBroadcast(broadCastIntent)
        // Replaced so that a later onDestroy on the same instance does not resend stale extras.
        broadCastIntent = Intent()
    }

}
