package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * Reported when making a head variant failed and the work will try again.
 */
class HeadVariantWorkerRetryException(cause: Throwable) : Exception(cause)
