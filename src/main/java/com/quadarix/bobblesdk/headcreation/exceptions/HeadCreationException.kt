package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * A failed head creation. A wrapped cause is what the error screen shows; the server's raw message
 * and HTTP status go to the events.
 */
open class HeadCreationException : Exception {
    var httpErrorCode: Int? = null
    var rawErrorMessage: String? = null

    constructor(message: String?) : super(message)

    constructor(cause: Throwable) : super(cause.message, cause) {
        if (cause is HeadCreationException) {
            httpErrorCode = cause.httpErrorCode
            rawErrorMessage = cause.rawErrorMessage
        }
    }

    /** The wrapped failure, or this exception when it wraps none. */
    fun getCauseOrThis(): Throwable = cause ?: this
}
