/*
 * Transparent activity that hosts a runtime permission request and hands the work to
 * AllPermissionUtils. Callers build its launch extras with buildArguments. onCreate passes the
 * launching intent to askForPermission, and grant results go to handlePermissionsResult. On
 * destroy it clears the dialog held in AllPermissionUtils's shared field and forwards the
 * launching intent to the core SDK so the keyboard can reopen.
 */
package com.lorlemex.keyboard.activities

import ai.mint.keyboard.R
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import com.lorlemex.keyboard.util.AllPermissionUtils
import com.lorlemex.keyboard.util.BobbleConstants
import com.quadarix.bobblesdk.core.BobbleCoreSDK

class PermissionActivity : BaseActivity() {

    companion object {
        /**
         * @param permissionType 1 asks for the notification permission on Android 13 and above
         */
        fun buildArguments(
            permissionType: Int,
            screenName: String?,
            isFromKeyboard: Boolean
        ) : Bundle {
            val arguments = Bundle()
            // For example, type 1 on API 32 gives an empty array, type 1 on API 33 or higher gives
            // one entry, and any other type gives an empty array.
            val permissions: Array<String> = when (permissionType) {
                1 -> {
                    when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                            arrayOf()
                        }
                        else -> {
                            arrayOf(
                                Manifest.permission.POST_NOTIFICATIONS
                            )
                        }
                    }
                }
                else -> {
                    arrayOf()
                }
            }
            arguments.putStringArray("PERMISSION", permissions)
            // A null screenName leaves the key out entirely rather than storing null.
            if (screenName != null) {
                arguments.putString("screen_name", screenName)
            }
            arguments.putBoolean(BobbleConstants.IS_FROM_KEYBOARD_KEY, isFromKeyboard)
            return arguments
        }
    }

    private fun makeWindowTransparent() {
        try {
            // Full-screen size with zero dim keeps the screen underneath visible and undimmed. A
            // failure is only printed, so onCreate goes on.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setDimAmount(0F)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 2 closes the activity. Other codes leave it open.
            2 -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeWindowTransparent()
        setContentView(R.layout.activity_permission)

        AllPermissionUtils.askForPermission(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // permissionDialog is a shared static holder. It is dismissed first, then its listener and
        // the reference are cleared, so nothing keeps pointing back at this destroyed activity.
        AllPermissionUtils.permissionDialog?.dismiss()
        AllPermissionUtils.permissionDialog?.setListener(null)
        AllPermissionUtils.permissionDialog = null
        val intent = intent
        if (intent != null) {
            // The intent is forwarded whatever the permission outcome was.
            BobbleCoreSDK.crossAppInterface.sendOpenKeyboardIntent(intent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Android delivers empty arrays when the request is interrupted. Only the first permission
        // and its result are passed on.
        if (permissions.isEmpty() || grantResults.isEmpty()) return
        AllPermissionUtils.handlePermissionsResult(requestCode, permissions[0], grantResults[0], this)
    }
}
