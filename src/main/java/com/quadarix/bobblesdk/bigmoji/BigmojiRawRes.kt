package com.quadarix.bobblesdk.bigmoji

/** The bundled bigmoji sounds. */
object BigmojiRawRes {
    val defaultEnlargeSound = R.raw.bigmoji_default_enlarge
    val defaultSendSound = R.raw.bigmoji_default_send
    val cancelSound = R.raw.bigmoji_cancel
}
