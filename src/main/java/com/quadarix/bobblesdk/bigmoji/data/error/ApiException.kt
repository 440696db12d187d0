/*
 * Carries an optional ApiExceptionBody as an IOException, with equality and hashing based only on
 * that body.
 */
package com.quadarix.bobblesdk.bigmoji.data.error

import java.io.IOException

class ApiException : IOException() {
    private var error: ApiExceptionBody? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiException) return false
        if (error != other.error) return false
        return true
    }

    /**
     * A null error hashes to 0, so two instances without a body are equal and hash alike.
     */
    override fun hashCode() = error.hashCode()

    override fun toString(): String {
        return "ApiException(error=$error)"
    }
}
