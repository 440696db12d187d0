package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import java.io.IOException

/** A failed content suggestion call: the server's error code and description, if it sent any. */
class ApiException(val error: ApiExceptionBody?) : IOException(error?.let { "${it.errorCode}: ${it.errorMessage}" })
