package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * The head arrived after a newer creation took over; it is dropped.
 */
class HeadExpiredException : HeadCreationException("Head expired")
