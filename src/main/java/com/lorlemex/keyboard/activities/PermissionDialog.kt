package com.lorlemex.keyboard.activities

import ai.mint.keyboard.R
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import app.viewbinding.PermissionDialogBinding

/**
 * Explains why [permission] is needed after the user denied it. The done button asks again, or opens
 * the app's settings page when [openSettings] (the system will not ask again). isActionPerformed is set
 * by the done button only, so any other dismiss lets the host close.
 */
class PermissionDialog(activity: Activity, private val openSettings: Boolean, private val permission: String) :
    Dialog(activity) {
    private var listener: PermissionDialogListener? = null
    private var actionPerformed = false

    fun setListener(listener: PermissionDialogListener?) {
        this.listener = listener
    }

    fun isActionPerformed() = actionPerformed

    fun setActionPerformed(performed: Boolean) {
        actionPerformed = performed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PermissionDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.headerText.setText(R.string.permission_required)
        binding.secondaryText.text = context.getString(R.string.permission_needed_message, permission.substringAfterLast('.'))
        binding.contactDoneButton.setText(if (openSettings) R.string.go_to_settings else R.string.allow)
        binding.contactDoneButton.setOnClickListener {
            actionPerformed = true
            listener?.openSettingsOrRequestPermission()
            dismiss()
        }
        binding.contactCancelButton.setOnClickListener { listener?.dismissDialog() }
    }
}
