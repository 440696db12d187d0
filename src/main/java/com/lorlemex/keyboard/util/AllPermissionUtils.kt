/*
 * Drives a runtime permission request from an activity. The permissions come from an intent extra.
 * The result code decides between showing a permission dialog and finishing the activity. The
 * dialog then either requests the permission again or opens the app's system settings page. The
 * current dialog is kept in a shared field, so a new dialog replaces the old one and the callback
 * can dismiss it.
 */
package com.lorlemex.keyboard.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.lorlemex.keyboard.activities.PermissionDialog
import com.lorlemex.keyboard.activities.PermissionDialogListener

object AllPermissionUtils {
  /**
   * Shared across calls; showPermissionDialog dismisses any previous instance before replacing it.
   */
  var permissionDialog: PermissionDialog? = null

  fun askForPermission(intent: Intent, permissionActivity: Activity) {
    // A missing extra finishes the activity; an empty array returns from the method early, leaving
    // the activity open with no request made.
    intent.getStringArrayExtra("PERMISSION")?.apply {
      if (isEmpty()) {
        return
      }
      ActivityCompat.requestPermissions(permissionActivity, this, 1)
    } ?: permissionActivity.finish()
  }

  fun handlePermissionsResult(requestCode: Int, permission: String, resultCode: Int, activity: Activity) {
    // Request code 1 matches the one used by askForPermission and the dialog callback; other codes
    // are ignored.
    if (requestCode != 1) return
    when (resultCode) {
      Activity.RESULT_OK -> {
        NotificationSettingsLogger.logPermissionPopupAction(true, "deny")
        // openSettings is true when shouldShowRequestPermissionRationale returns false, so the
        // dialog then leads to the settings page instead of asking again.
        showPermissionDialog(activity, !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission), permission)
      }
      Activity.RESULT_CANCELED -> {
        NotificationSettingsLogger.logPermissionPopupAction(true, "allow")
        activity.finish()
      }
    }
  }

  private fun showPermissionDialog(activity: Activity, openSettings: Boolean, permission: String) {
    permissionDialog?.dismiss()
    try {
      permissionDialog = PermissionDialog(activity, openSettings, permission)
      permissionDialog?.setCanceledOnTouchOutside(true)
      permissionDialog?.setListener(PermissionDialogCallback(openSettings, activity, permission))
      // If the dialog is dismissed without recording an action, the activity finishes.
      permissionDialog?.setOnDismissListener {
        permissionDialog?.apply {
          if (!isActionPerformed()) {
            activity.finish()
            setActionPerformed(false)
          }
        }
      }
      permissionDialog?.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  internal class PermissionDialogCallback(private val openSettings: Boolean, private val activity: Activity, private val permission: String) : PermissionDialogListener {
    override fun openSettingsOrRequestPermission() {
      if (openSettings) startInstalledAppsDetailsActivity(activity)
      else ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
    }

    override fun dismissDialog() {
      permissionDialog?.dismiss()
    }
  }

  private fun startInstalledAppsDetailsActivity(activity: Activity) {
    // Opens this app's details page in system settings with request code 2, kept apart from the
    // permission request code 1.
    activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}")), 2)
  }
}
