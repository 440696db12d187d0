package com.quadarix.bobblesdk.headcreation.model.api.sync

/**
 * Characters of the user's contacts that the server suggests adding.
 */
class ConnectionSuggestionsResponse(val data: List<Suggestion>) {
    class Suggestion(
        val name: String?,
        val source: String?,
        val gender: String?,
        val imageUrl: String?,
        val serverId: Long,
        val title: String?,
        val buttonText: String?
    )
}
