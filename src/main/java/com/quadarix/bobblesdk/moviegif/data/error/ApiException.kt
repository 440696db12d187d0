package com.quadarix.bobblesdk.moviegif.data.error

import java.io.IOException

/** A failed movie GIF API call, with the error the server sent (null when it sent none that parsed). */
class ApiException(val error: ApiExceptionBody?) : IOException(error?.let { "${it.errorCode}: ${it.errorMessage}" })
