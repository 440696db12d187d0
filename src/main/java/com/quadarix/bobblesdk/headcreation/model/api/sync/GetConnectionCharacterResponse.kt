package com.quadarix.bobblesdk.headcreation.model.api.sync

/**
 * A character another user shared.
 */
class GetConnectionCharacterResponse(val userCharacter: UserCharacter)
