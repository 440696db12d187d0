package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.media.MediaPlayer

class VideoErrorListener : MediaPlayer.OnErrorListener {

    /**
     * Returning true also keeps the completion listener from being called after an error.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Swallow playback errors so no system error dialog is shown
        return true
    }
}
