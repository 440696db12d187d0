package session

import android.content.Context
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.MiMusicPrefs

/**
 * Counts for the music bar's "slide to hide" tutorial prompt: keyboard sessions in a row with the
 * bar hidden, and how often the prompt was shown.
 */
object SessionCounter {
    private val prefs
        get() = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "mi_music_session_counter", Context.MODE_PRIVATE)

    fun sessionCount(): Long = prefs.getLong("hide_session_count", 0L)

    fun setSessionCount(count: Long) = prefs.edit().putLong("hide_session_count", count).apply()

    fun promptCount(): Long = prefs.getLong("hide_prompt_count", 0L)

    fun setPromptCount(count: Long) = prefs.edit().putLong("hide_prompt_count", count).apply()

    fun isPromptDisabled(): Boolean = !MiMusicPrefs.getInstance().musicPromptEnable
}
