package com.quadarix.bobblesdk.headcreation.model.api

/**
 * The mascot list; validate throws when the server sent none.
 */
class MascotHeadApiResponse(val mascots: List<MascotHeadCharacter?>?) {
    fun validate() {
        requireNotNull(mascots) { "mascots cannot be null" }
    }
}
