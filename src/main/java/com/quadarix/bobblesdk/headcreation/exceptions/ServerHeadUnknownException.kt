package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * The server refused the head with an error code the app does not know.
 */
class ServerHeadUnknownException(val errorCode: String?) : HeadCreationException("Unknown server error: $errorCode")
