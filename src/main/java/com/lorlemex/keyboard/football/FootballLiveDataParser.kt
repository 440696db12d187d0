package com.lorlemex.keyboard.football

import com.lorlemex.keyboard.football.model.FootballMatch
import com.lorlemex.keyboard.football.model.FootballMatchResponse
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * Reads a score message (live "matches" and "scheduledMatches"). An entry without match data is
 * taken from the previous cache by its id, with the entry's match timer; the response's stat
 * timeouts and idle timeout (in seconds) are applied. Returns the new cache and the matches, both null when
 * the message cannot be read.
 */
fun parse(
    message: String?,
    cache: List<FootBallMatchCache>?,
    isFromServer: Boolean,
): Pair<List<FootBallMatchCache>?, List<FootballMatch>?> {
    val response = runCatching {
        BobbleCoreSDK.moshi.adapter(FootballMatchResponse::class.java).fromJson(message.orEmpty())
    }.getOrNull() ?: return Pair(null, null)

    response.recurringStatTimeout?.let { FootballMatch.recurringTimeMs = it * 1000 }
    response.recurringPreMatchStatTimeout?.let { FootballMatch.recurringPreMatchStatTimeout = it * 1000 }
    response.idleConnectionTimeout?.let { FootballLiveScore.setIdleConnectionTimeout(it * 1000) }

    val newCache = ArrayList<FootBallMatchCache>()
    val matches = ArrayList<FootballMatch>()
    (response.matches.orEmpty() + response.scheduledMatches.orEmpty()).forEach { entry ->
        val cached = cache?.firstOrNull { it.id != null && it.id == entry.id }?.match
        var match = entry.footballMatch ?: cached ?: return@forEach
        // Only a live update carries a newer timer than the match data it refers to.
        if (!isFromServer && entry.matchTimer != null) match = match.copy(matchTimer = entry.matchTimer)
        newCache.add(FootBallMatchCache(entry.id ?: match.id, match))
        matches.add(match)
    }
    return Pair(newCache, matches)
}
