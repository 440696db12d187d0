/*
 * Asks for the permissions named in the intent's "PERMISSION" extra as soon as the activity is
 * created. The result handler finishes on a grant. On a denial it shows a ConfirmDialog that
 * either repeats the system request or opens the app's settings page. Closing that dialog without
 * confirming also finishes the activity. Whatever the outcome, onDestroy hands the launching
 * intent to the keyboard controller, and it also emits a grant event on PermissionGrantBus if
 * permissionGranted was set during this run.
 */
package com.quadarix.smart_suggestions.presentation

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.R
import com.quadarix.smart_suggestions.domain.PermissionGrantBus
import calsaren.EventLoggerFactory

internal class ContactPermissionActivity : AppCompatActivity() {

    private var dialog: ConfirmDialog? = null
    /**
     * Set only when the system reports READ_CONTACTS as granted; onDestroy reads it to decide
     * whether the grant event is emitted.
     */
    private var permissionGranted = false
    var denied = false
    private lateinit var permissions: Array<String>

    /**
     * Runs from onDestroy, so it fires on every teardown of this activity: the bus event only
     * after a grant, the keyboard intent whenever the activity has an intent.
     */
    private fun finishWithKeyboardIntent() {
        if (permissionGranted) {
            PermissionGrantBus.emitPermission("contact_permission_granted")
        }
        intent?.let { receivedIntent ->
            BobbleCoreSDK.appController.sendOpenKeyboardIntent(receivedIntent)
        }
    }

    private fun showPermissionDialog(showOpenSettings: Boolean) {
        EventLoggerFactory.createEventLogger("kb_smart_suggestions").logContactpermissionsPopupViewed("bobble")

        // Closes any earlier dialog, so repeated denials don't stack dialogs on top of each other.
        dialog?.dismiss()

        try {
            // Tapping outside dismisses the dialog without confirming, which ends the activity
            // through onDialogDismissed.
            dialog = ConfirmDialog(this, showOpenSettings).apply {
                setCanceledOnTouchOutside(true)
            }

            dialog?.setListener(object : ConfirmDialog.ConfirmDialogCallback {
                override fun onCancel() {
                    EventLoggerFactory.createEventLogger("kb_smart_suggestions")
                        .logContactPermissionsPopupClicked("bobble", "deny")
                    dialog?.dismiss()
                    denied = true
                }

                override fun onConfirm() {
                    denied = false
                    // showOpenSettings is fixed when the dialog is built: true sends the user to
                    // the settings page, false asks the system again with request code 1, the code
                    // onRequestPermissionsResult checks.
                    if (showOpenSettings) {
                        EventLoggerFactory.createEventLogger("kb_smart_suggestions")
                            .logContactPermissionsPopupClicked("bobble", "open_settings")
                        openAppSettings()
                    } else {
                        EventLoggerFactory.createEventLogger("kb_smart_suggestions")
                            .logContactPermissionsPopupClicked("bobble", "continue")
                        EventLoggerFactory.createEventLogger("kb_smart_suggestions").logContactpermissionsPopupViewed("system")
                        ActivityCompat.requestPermissions(
                            this@ContactPermissionActivity,
                            permissions,
                            1,
                        )
                    }
                }
            })
            dialog?.setOnDismissListener {
                onDialogDismissed(it)
            }
            dialog?.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        // A dismissal that the dialog does not report as confirmed, such as deny or an outside
        // tap, finishes the activity. After a confirmed dismissal the activity stays open for the
        // system prompt.
        if (dialog != null && !dialog!!.isConfirmed()) {
            finish()
            dialog!!.setConfirmed(false)
        }
    }

    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${packageName}"),
        )
        // Finishing before launching settings means this activity does not stay behind the
        // settings screen; its onDestroy then sends the keyboard intent.
        finish()
        startActivity(intent)
    }

    private fun configureWindow() {
        try {
            // Fills the screen with no dimming of whatever lies behind the window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window.setDimAmount(0f)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // When the DirectAdsSDK interface is initialized, the base context is replaced by the
        // locale-adjusted context it returns; otherwise the given context is used unchanged.
        super.attachBaseContext(if (DirectAdsSDK.isInterfaceInitialized()) newBase?.let { context -> DirectAdsSDK.adsAppInterface.getLocale(context) } else newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        setContentView(R.layout.contact_permission_activity)
        configureWindow()

        if (intent != null) {
            // A missing extra becomes an empty array, and the check below then finishes the
            // activity without prompting.
            permissions = intent.getStringArrayExtra("PERMISSION") ?: emptyArray()
        } else {
            finish()
        }

        // The system prompt comes first on creation; the activity's own dialog appears only after
        // a denial.
        if (permissions.isNotEmpty()) {
            EventLoggerFactory.createEventLogger("kb_smart_suggestions").logContactpermissionsPopupViewed("system")
            ActivityCompat.requestPermissions(
                this,
                permissions,
                1,
            )
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // The listener is cleared first: its finish() would arrive after this instance is gone
        // and, on a configuration change, close the recreated activity.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        super.onDestroy()
        finishWithKeyboardIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled, and every request here uses it. If an interrupted
        // request returns an empty permissions array, the loop does nothing and the activity stays
        // open.
        if (requestCode == 1) {
            for (permission in permissions) {
                if (permission == Manifest.permission.READ_CONTACTS) {
                    // The outcome is read from the first grant result. Example: permissions
                    // [READ_CONTACTS] with grantResults [PERMISSION_GRANTED] logs "allow", sets
                    // permissionGranted and finishes; onDestroy then emits
                    // "contact_permission_granted".
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventLoggerFactory.createEventLogger("kb_smart_suggestions")
                            .logContactPermissionsPopupClicked("system", "allow")
                        permissionGranted = true
                        finish()
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        EventLoggerFactory.createEventLogger("kb_smart_suggestions")
                            .logContactPermissionsPopupClicked("system", "deny")
                        // After a denial, if Android reports no rationale to show, the system
                        // usually won't prompt again, so showOpenSettings is true and the dialog
                        // points to settings. If a rationale is due, the dialog instead retries
                        // the request.
                        val showOpenSettings = !ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_CONTACTS,
                        )
                        showPermissionDialog(showOpenSettings)
                    }
                }
            }
        }
    }
}
