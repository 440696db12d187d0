/*
 * Fills the provider's suggestionCache from a list of ads, adding one entry per title or keyword
 * string, each pointing back to its ad with a number marking which field the string came from. It
 * runs as an extension on SmartAdProvider and only adds to the suggestionCache it holds, so the
 * same ad can end up under many keys.
 */
package obmeren

import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

// Indexes every ad under its titles and keyword lists, tagged with the kind of entry
internal fun SmartAdProvider.indexAdKeywords(ads: MutableList<BobbleAdItem>) {
    for (item in ads) {
        // A missing title is skipped; long titles get 4 and titles 5, while the keyword lists
        // below use 0 to 3 and alternate long titles 6.
        item.campaignAdModel.htmlConvertedTitles.titleLong?.let {
            suggestionCache.add(it, SmartAdProvider.RankedAd(item, 4))
        }
        item.campaignAdModel.htmlConvertedTitles.title?.let {
            suggestionCache.add(it, SmartAdProvider.RankedAd(item, 5))
        }
        for (blacklist in item.campaignAdModel.blacklistExactKeywords) {
            suggestionCache.add(blacklist, SmartAdProvider.RankedAd(item, 0))
        }
        for (blacklistAutoComplete in item.campaignAdModel.blacklistAutocompleteKeywords) {
            suggestionCache.add(
                blacklistAutoComplete,
                SmartAdProvider.RankedAd(item, 1)
            )
        }
        for (whitelist in item.campaignAdModel.whitelistExactKeywords) {
            suggestionCache.add(whitelist, SmartAdProvider.RankedAd(item, 2))
        }
        for (whitelistAutoComplete in item.campaignAdModel.whitelistAutocompleteKeywords) {
            suggestionCache.add(
                whitelistAutoComplete,
                SmartAdProvider.RankedAd(item, 3)
            )
        }
        // The whole alternateLongTitles list may be null, in which case no entry is added for it.
        item.campaignAdModel.alternateLongTitles?.let {
            for (title in it) {
                suggestionCache.add(title, SmartAdProvider.RankedAd(item, 6))
            }
        }
    }
}
