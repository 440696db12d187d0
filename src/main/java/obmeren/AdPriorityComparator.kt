package obmeren

import calsaren.PrefixTrie

// Orders by ad priority, and by score for results of the same ad
object AdPriorityComparator : Comparator<PrefixTrie.SearchResult<SmartAdProvider.RankedAd>> {
    override fun compare(
        o1: PrefixTrie.SearchResult<SmartAdProvider.RankedAd>,
        o2: PrefixTrie.SearchResult<SmartAdProvider.RankedAd>,
    ): Int {
        // Results of the same ad sort by entry tag ascending, so blacklist entries come before
        // whitelist and title entries.
        if (o1.data.bobbleAdItem.internalAdId == o2.data.bobbleAdItem.internalAdId) {
            return o1.data.score.compareTo(o2.data.score)
        }
        // Between different ads, only priority counts and score is ignored.
        return o1.data.bobbleAdItem.priority.compareTo(o2.data.bobbleAdItem.priority)
    }
}
