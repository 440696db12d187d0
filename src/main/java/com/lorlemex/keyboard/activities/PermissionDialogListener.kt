package com.lorlemex.keyboard.activities

/**
 * Actions of [PermissionDialog]: its main button, and its cancel button.
 */
interface PermissionDialogListener {
    fun openSettingsOrRequestPermission()
    fun dismissDialog()
}
