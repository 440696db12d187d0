package com.quadarix.bobblesdk.headcreation.model.api.sync

/**
 * The user's characters as the server has them.
 */
class ApiSyncDownstreamResponse(val userCharacters: List<UserCharacter>?)
