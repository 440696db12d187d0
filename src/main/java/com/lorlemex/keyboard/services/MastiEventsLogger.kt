package com.lorlemex.keyboard.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.contactSync.ContactSyncHelper

/** Syncs the phone's contacts into ContactsPref once the contacts permission is granted. */
fun syncContacts(context: Context) {
    if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return
    ContactSyncHelper(context).fetchAndSyncContacts()
}

/** Reloads the contact names that the keyboard suggests. */
fun refreshContactSuggestions(context: Context) {
    if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return
    KeyboardSwitcher.getInstance().bobbleKeyboard?.dictionaryFacilitator?.contactsBinaryDictionary?.loadContacts()
}
