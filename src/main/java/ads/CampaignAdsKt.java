/*
 * Provides two static helpers written in Kotlin extension style, where the first argument is the
 * receiver. toSpanned rewrites a few tags in a string, then parses it as HTML, passing the given
 * tag handler. toHashedCampaignAd copies a campaign ad model field by field into a
 * HashedCampaignAd, attaching an optional hashed key. The $default bridge lets callers leave that
 * key out.
 */
package ads;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel;
import com.quadarix.smart_suggestions.data.ad_models.HashedCampaignAd;

import kotlin.jvm.internal.Intrinsics;

import calsaren.ScriptTagHandler;

import kotlin.text.StringsKt;

public abstract class CampaignAdsKt {
    // Renames sub/sup tags so the custom tag handler receives them, and turns line breaks into spaces.
    public static final Spanned toSpanned(String text, ScriptTagHandler customTagsHandler) {
        // The "<this>" label marks the receiver, so a null string fails here, before any parsing.
        Intrinsics.checkNotNullParameter(text, "<this>");
        Intrinsics.checkNotNullParameter(customTagsHandler, "customTagsHandler");
        // The six replacements run in sequence and match case exactly, because ignoreCase is
        // false. For example, "H<sub>2</sub>O<br>x" becomes "H<subscript>2</subscript>O x" before
        // fromHtml parses it. The custom handler then deals with the renamed subscript and
        // superscript tags.
        Spanned spannedFromHtml = HtmlCompat.fromHtml(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "<sub>", "<subscript>", false), "</sub>", "</subscript>", false), "<sup>", "<superscript>", false), "</sup>", "</superscript>", false), "<br>", " ", false), "</br>", " ", false), 63, null, customTagsHandler);
        Intrinsics.checkNotNullExpressionValue(spannedFromHtml, "fromHtml(...)");
        return spannedFromHtml;
    }

    /**
     * Arguments are passed by position, so their order must match the HashedCampaignAd constructor
     * exactly. Adding or reordering a field means changing both places. Primitive values are boxed
     * through valueOf. hashedKey is not null-checked and is passed through even when null.
     */
    public static final HashedCampaignAd toHashedCampaignAd(CampaignAdModel campaignAdModel, String hashedKey) {
        Intrinsics.checkNotNullParameter(campaignAdModel, "<this>");
        return new HashedCampaignAd(campaignAdModel.getId(), hashedKey, Float.valueOf(campaignAdModel.getECpm()), Float.valueOf(campaignAdModel.getImpressions()), campaignAdModel.getBannerURL(), campaignAdModel.getClickURL(), campaignAdModel.getCtaText(), campaignAdModel.getDescription(), campaignAdModel.getActionType(), campaignAdModel.getIconURL(), campaignAdModel.getPackageFilters(), campaignAdModel.getTitle(), campaignAdModel.getAppPackageName(), campaignAdModel.getTrackers(), Boolean.valueOf(campaignAdModel.getEnableInNonTypingState()), Boolean.valueOf(campaignAdModel.getEnableInTypingState()), campaignAdModel.getUnNormalisedCategories(), campaignAdModel.getAppPackageCategory(), campaignAdModel.getChatbotSettings(), campaignAdModel.getProviderIconURL(), Float.valueOf(campaignAdModel.getIconAspectRatio()), Float.valueOf(campaignAdModel.getProviderIconAspectRatio()), campaignAdModel.getIntentIds(), campaignAdModel.getDeeplink(), campaignAdModel.getTitleLong(), campaignAdModel.getSubTitle(), Boolean.valueOf(campaignAdModel.isDynamic()), campaignAdModel.getNonTypingStateImpressionDecayCount(), campaignAdModel.getProvider(), campaignAdModel.getDomainName(), campaignAdModel.getRevenueModel(), campaignAdModel.getAlternateLongTitles(), campaignAdModel.getOneBasedFixedPositionIndex(), Integer.valueOf(campaignAdModel.getFixedPositionWeightage()), campaignAdModel.getStoryId(), Boolean.valueOf(campaignAdModel.getAllowDuplication()), campaignAdModel.getCurrentPackageFilters(), campaignAdModel.getWhitelistExactKeywords(), campaignAdModel.getWhitelistAutocompleteKeywords(), campaignAdModel.getBlacklistExactKeywords(), campaignAdModel.getBlacklistAutocompleteKeywords(), campaignAdModel.getPackageBasedData(), campaignAdModel.getWhitelistedDuration());
    }

    // Default-argument bridge: bit 0 of the mask leaves the hashed key unset.
    public static HashedCampaignAd toHashedCampaignAd$default(CampaignAdModel campaignAdModel, String hashedKey, int mask, Object marker) {
        // Bit 0 set means the caller omitted the key, so it becomes null. The marker argument is
        // never read.
        if ((mask & 1) != 0) {
            hashedKey = null;
        }
        return toHashedCampaignAd(campaignAdModel, hashedKey);
    }
}
