package com.quadarix.bobblesdk.headcreation.model.api

/**
 * The error body of a refused head creation, e.g. errorCode "faceNotDetected".
 */
data class HeadCreationErrorResponse(val errorCode: String?, val errorMessage: String?)
