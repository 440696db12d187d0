/*
 * Represents a campaign ad entry among suggestions. It wraps a CampaignAdModel together with a
 * placement id and an API request id, and reads the category, package name and trackers from the
 * model. The base class is built with priority -1, both flags false and no mediation info. The ids
 * are also kept locally so the overridden getters can return them. Equality and hashing use only
 * the model's title and long title, so two items with the same titles but different placements
 * count as equal.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion;

import com.quadarix.bobblesdk.core.model.Tracker;

import com.quadarix.smart_suggestions.data.ad_models.AdTrackers;
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

public final class CampaignAdItem extends BobbleAdItem {
    private final String apiRequest;
    private final String placement;

    public CampaignAdItem(CampaignAdModel campaignAdModel, String placementId, String apiRequestIdentifier, SuggestionMatch displayType) {
        // Java requires the super call first, so the Kotlin null checks below run only after the
        // base class has already received the arguments.
        super(campaignAdModel, -1, placementId, apiRequestIdentifier, displayType, false, false, null);
        Intrinsics.checkNotNullParameter(campaignAdModel, "campaignAdModel");
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        Intrinsics.checkNotNullParameter(apiRequestIdentifier, "apiRequestIdentifier");
        Intrinsics.checkNotNullParameter(displayType, "displayType");
        this.placement = placementId;
        this.apiRequest = apiRequestIdentifier;
    }

    /**
     * Only the model, placement id, request id and display type carry over; priority, isPersisted,
     * isFixedAd and mediationInfo are not used.
     */
    @Override
    public CampaignAdItem copy(CampaignAdModel campaignAdModel, int priority, String placementId, SuggestionMatch displayType, String apiRequestIdentifier, boolean isPersisted, boolean isFixedAd, BobbleAdItem.AdPreferences mediationInfo) {
        Intrinsics.checkNotNullParameter(campaignAdModel, "campaignAdModel");
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        Intrinsics.checkNotNullParameter(displayType, "displayType");
        Intrinsics.checkNotNullParameter(apiRequestIdentifier, "apiRequestIdentifier");
        return new CampaignAdItem(campaignAdModel, placementId, apiRequestIdentifier, displayType);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof CampaignAdItem) {
            CampaignAdItem campaignAdItem = (CampaignAdItem) other;
            // Intrinsics.areEqual is null-safe, so two items whose titles are both null match.
            if (Intrinsics.areEqual(campaignAdItem.getCampaignAdModel().getTitle(), getCampaignAdModel().getTitle()) && Intrinsics.areEqual(campaignAdItem.getCampaignAdModel().getTitleLong(), getCampaignAdModel().getTitleLong())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getApiRequestIdentifier() {
        return this.apiRequest;
    }

    @Override
    public String getCategory() {
        return getCampaignAdModel().getAppPackageCategory();
    }

    @Override
    public List<Tracker> getClickTrackers() {
        // When the model has no trackers the result is null, not an empty list, so callers need a
        // null check.
        AdTrackers trackers = getCampaignAdModel().getTrackers();
        if (trackers != null) {
            return trackers.getClick();
        }
        return null;
    }

    @Override
    public List<Tracker> getImpressionTrackers() {
        // Mirrors getClickTrackers: a model without trackers gives null.
        AdTrackers trackers = getCampaignAdModel().getTrackers();
        if (trackers != null) {
            return trackers.getImpression();
        }
        return null;
    }

    @Override
    public String getPackageName() {
        return getCampaignAdModel().getAppPackageName();
    }

    @Override
    public String getPlacementId() {
        return this.placement;
    }

    @Override
    public String getProviderForEvent() {
        return super.getProviderForEvent();
    }

    @Override
    public boolean getShouldLogAdEvents() {
        // Ad events are logged for every campaign item, whatever the model contains.
        return true;
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal items share a hash;
        // Objects.hash accepts null titles.
        return Objects.hash(getCampaignAdModel().getTitle(), getCampaignAdModel().getTitleLong());
    }
}
