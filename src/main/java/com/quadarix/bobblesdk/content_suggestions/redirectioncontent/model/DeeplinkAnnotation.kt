/*
 * Builds a runtime instance of the Deeplink qualifier whose source() returns the given value, or
 * "default" if none is given. Equality accepts any Deeplink with the same source, and hashCode and
 * toString follow the annotation contract, so both match interchangeably.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model

import com.quadarix.bobblesdk.core.moshi.Deeplink

class DeeplinkAnnotation(private val value: String = "default") : Deeplink {
    override fun source(): String = value
    override fun annotationType(): Class<out Annotation?> = Deeplink::class.java

    override fun equals(other: Any?): Boolean {
        if (other !is Deeplink) return false
        return source() == other.source()
    }

    override fun hashCode(): Int {
        // Annotation hash: (127 * member name hash) xor member value hash
        return 127 * "source".hashCode() xor value.hashCode()
    }

    override fun toString(): String {
        return "@com.quadarix.bobblesdk.core.moshi.Deeplink(source=$value)"
    }
}
