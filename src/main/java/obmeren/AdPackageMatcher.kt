/*
 * Decides whether stored ad metadata belongs to one suggestion item by comparing package or domain
 * names.
 */
package obmeren

import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem

internal class AdPackageMatcher(private val item: SmartSuggestionItem) {
    fun matchesAdPackage(metadata: PersistAdMetadata): Boolean {
        // Non-ad items give null here, which the == true check turns into false.
        return metadata.packageNameOrDomainName == item.packageName || (item as? BobbleAdItem)?.let { metadata.packageNameOrDomainName == it.campaignAdModel.domainName } == true
    }
}
