/*
 * Wraps a thrown failure as the cause, so callers can tell which feature it came from.
 */
package com.quadarix.bobblesdk.stories.data.exception

class VerticalStoriesError(exception: Throwable) : Exception(exception)
