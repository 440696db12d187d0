/*
 * Keeps the last selected head id as a Long in the head_creation preferences. Any other stored
 * form is removed, parsed as a String and rewritten as a Long, and -1 is used when the key is
 * missing or cannot be read.
 */
package app.migration

import android.content.Context
import android.content.SharedPreferences
import com.lorlemex.keyboard.BobbleApp

class HeadPrefs {
    companion object {
        const val FILE_NAME = "head_creation"
        const val LAST_SELECTED_HEAD = "last_selected_head"
    }

    private var prefs: SharedPreferences =
        BobbleApp.getInstance().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor = prefs.edit()

    fun getLastSelectedHead(): Long {
        try {
            val stored = prefs.all[LAST_SELECTED_HEAD]
            if (stored is Long) return stored
            // A non-String value makes getString throw ClassCastException, and non-numeric text
            // makes toLong throw; the catch then stores -1. A missing key yields null, which is
            // also written and returned as -1.
            val lastSelectedHead = prefs.getString(LAST_SELECTED_HEAD, null)
            editor.remove(LAST_SELECTED_HEAD)
            editor.apply()
            val value = lastSelectedHead?.toLong()
            setLastSelectedHead(value)
            return value ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
            setLastSelectedHead(-1)
            return -1
        }
    }

    fun setLastSelectedHead(lastSelectedHead: Long?) {
        editor.putLong(LAST_SELECTED_HEAD, lastSelectedHead ?: -1)
        editor.apply()
    }
}
