/*
 * Bundles mutable settings: an optional Context, layout and theme values, session identifiers,
 * tutorial texts and timing counts, each with a default so any subset can be passed by name.
 */
package com.lorlemex.music.model

import android.content.Context

data class MintMusicData(
    var context: Context? = null,
    var keyboardHeight : Int = 0,
    var lightTheme: Boolean = false,
    var isXiaomiDevice : Boolean = false,
    var packageName: String = "",
    var sessionId: String = "",
    var hideTutorialText: String = "",
    var hideTutorialPromptText: String = "",
    var showOnHideMinimumConsecutiveSessions: Long = 3,
    var hideTutorialPromptFrequency: Long = 2,
    var lingerTime: Long = 5,
    var noNextSongToast: String = "Next action is not available for this playlist"
)
