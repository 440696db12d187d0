package app.prompts

import android.content.Context
import app.api2.NetworkApi
import com.lorlemex.keyboard.preferences.ApiCallPrefs

/** Fetches the top-bar prompts once the server's request interval (seconds) has passed since the last fetch. */
object TopBarPromptFetcher {
    fun fetch(context: Context, isFromApp: Boolean) {
        val prefs = ApiCallPrefs.getInstance()
        val now = System.currentTimeMillis()
        if (now - prefs.lastKeyboardPromptCallTimestamp < prefs.keyboardPromptCallTimestamp * 1000) return
        prefs.lastKeyboardPromptCallTimestamp = now
        prefs.applyChanges()
        NetworkApi.getKeyboardPrompts(context, isFromApp)
    }
}
