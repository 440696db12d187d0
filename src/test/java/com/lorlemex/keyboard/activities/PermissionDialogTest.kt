package com.lorlemex.keyboard.activities

import ai.mint.keyboard.R
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.lorlemex.keyboard.util.AllPermissionUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest {
    private fun screen() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun grantedClosesTheScreenDeniedExplainsAndCancelCloses() {
        val granted = screen()
        AllPermissionUtils.handlePermissionsResult(1, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED, granted)
        assertTrue(granted.isFinishing)

        val denied = screen()
        AllPermissionUtils.handlePermissionsResult(1, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED, denied)
        val dialog = AllPermissionUtils.permissionDialog!!
        assertTrue(dialog.isShowing)
        assertFalse(denied.isFinishing)
        dialog.findViewById<View>(R.id.contact_cancel_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(denied.isFinishing)
    }
}
