package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * Reported when a head variant could not be made and will not be retried.
 */
class HeadVariantWorkerFailureException(cause: Throwable) : Exception(cause)
