/*
 * Wraps any underlying failure as its cause; Keep protects the class from being removed or renamed
 * during code shrinking.
 */
package com.quadarix.bobblesdk.stories.data.exception

import androidx.annotation.Keep

@Keep
class StoryOfTheDayError(
    exception: Throwable
) : Exception(exception)
