package com.quadarix.bobblesdk.core.model

/**
 * Which heads a list asks for: the user's own (relation "me"), friends and family, or mascots.
 */
enum class HeadCategory {
    SELF,
    FNF,
    MASCOT
}
