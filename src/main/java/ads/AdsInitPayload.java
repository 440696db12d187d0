/*
 * Bundles the ten inputs that set up smart-suggestion ads: the current app's package name, the
 * text in the field, optional colors, three dictionary or provider objects, a placement name, the
 * suggestion config, a list of blacklisted types and a customisation flag. The constructor rejects
 * null for every reference argument except the colors, then stores each value unchanged. Instances
 * are immutable. Equality, hashing and the string form all cover every field, so two payloads
 * built from equal inputs compare equal.
 */
package ads;

import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig;
import com.quadarix.smart_suggestions.domain.CategoryDictionary;
import com.quadarix.smart_suggestions.domain.ContactSuggestionProvider;
import com.quadarix.smart_suggestions.domain.UnigramCategoryProvider;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import ads.AdsColors;

public final class AdsInitPayload {

    private final String currentPackageName;

    private final String currentTextOnField;

    /**
     * The only reference field the constructor does not null-check, so it may be null; equals and
     * hashCode both allow for that.
     */
    private final AdsColors adsColors;

    private final CategoryDictionary categoryDictionaryMapper;

    private final UnigramCategoryProvider obmeRenDictionaryMapper;

    private final ContactSuggestionProvider contactsDictionaryMapper;

    private final String placementName;

    private final SmartSuggestionConfig config;

    /**
     * A raw List kept by reference exactly as passed in, so equality of two payloads depends on
     * the elements' own equals.
     */
    private final List blacklistedTypes;

    private final boolean isCustomisationEnabled;

    public AdsInitPayload(String currentPackageName, String currentTextOnField, AdsColors adsColors, CategoryDictionary categoryDictionaryMapper, UnigramCategoryProvider obmeRenDictionaryMapper, ContactSuggestionProvider contactsDictionaryMapper, String placementName, SmartSuggestionConfig config, List blacklistedTypes, boolean isCustomisationEnabled) {
        // Each check throws at once, naming the parameter, so no payload can hold null in these
        // fields. The exception is adsColors, which has no check.
        Intrinsics.checkNotNullParameter(currentPackageName, "currentPackageName");
        Intrinsics.checkNotNullParameter(currentTextOnField, "currentTextOnField");
        Intrinsics.checkNotNullParameter(categoryDictionaryMapper, "categoryDictionaryMapper");
        Intrinsics.checkNotNullParameter(obmeRenDictionaryMapper, "obmeRenDictionaryMapper");
        Intrinsics.checkNotNullParameter(contactsDictionaryMapper, "contactsDictionaryMapper");
        Intrinsics.checkNotNullParameter(placementName, "placementName");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(blacklistedTypes, "blacklistedTypes");
        this.currentPackageName = currentPackageName;
        this.currentTextOnField = currentTextOnField;
        this.adsColors = adsColors;
        this.categoryDictionaryMapper = categoryDictionaryMapper;
        this.obmeRenDictionaryMapper = obmeRenDictionaryMapper;
        this.contactsDictionaryMapper = contactsDictionaryMapper;
        this.placementName = placementName;
        this.config = config;
        this.blacklistedTypes = blacklistedTypes;
        this.isCustomisationEnabled = isCustomisationEnabled;
    }

    public final AdsColors getAdsColors() {
        return this.adsColors;
    }

    public final List getBlacklistedTypes() {
        return this.blacklistedTypes;
    }

    public final CategoryDictionary getCategoryDictionaryMapper() {
        return this.categoryDictionaryMapper;
    }

    public final SmartSuggestionConfig getConfig() {
        return this.config;
    }

    public final ContactSuggestionProvider getContactsDictionaryMapper() {
        return this.contactsDictionaryMapper;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdsInitPayload)) {
            return false;
        }
        AdsInitPayload adsInitPayload = (AdsInitPayload) other;
        // Fields are compared in declaration order and the comparison stops at the first mismatch.
        // Intrinsics.areEqual treats two nulls as equal, which matters only for adsColors. The
        // boolean flag is compared with ==.
        return Intrinsics.areEqual(this.currentPackageName, adsInitPayload.currentPackageName) && Intrinsics.areEqual(this.currentTextOnField, adsInitPayload.currentTextOnField) && Intrinsics.areEqual(this.adsColors, adsInitPayload.adsColors) && Intrinsics.areEqual(this.categoryDictionaryMapper, adsInitPayload.categoryDictionaryMapper) && Intrinsics.areEqual(this.obmeRenDictionaryMapper, adsInitPayload.obmeRenDictionaryMapper) && Intrinsics.areEqual(this.contactsDictionaryMapper, adsInitPayload.contactsDictionaryMapper) && Intrinsics.areEqual(this.placementName, adsInitPayload.placementName) && Intrinsics.areEqual(this.config, adsInitPayload.config) && Intrinsics.areEqual(this.blacklistedTypes, adsInitPayload.blacklistedTypes) && this.isCustomisationEnabled == adsInitPayload.isCustomisationEnabled;
    }

    public final String getCurrentPackageName() {
        return this.currentPackageName;
    }

    public final UnigramCategoryProvider getObmeRenDictionaryMapper() {
        return this.obmeRenDictionaryMapper;
    }

    public final String getPlacementName() {
        return this.placementName;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order using the usual multiply-by-31 scheme, with a null
        // adsColors counting as 0. For example, if every field hash were 0 and the flag were
        // false, the result would be Boolean.hashCode(false), which is 1237.
        int result = ((this.currentPackageName.hashCode() * 31) + this.currentTextOnField.hashCode()) * 31;
        AdsColors adsColors = this.adsColors;
        return ((((((((((((((result + (adsColors == null ? 0 : adsColors.hashCode())) * 31) + this.categoryDictionaryMapper.hashCode()) * 31) + this.obmeRenDictionaryMapper.hashCode()) * 31) + this.contactsDictionaryMapper.hashCode()) * 31) + this.placementName.hashCode()) * 31) + this.config.hashCode()) * 31) + this.blacklistedTypes.hashCode()) * 31) + Boolean.hashCode(this.isCustomisationEnabled);
    }

    public final boolean isCustomisationEnabled() {
        return this.isCustomisationEnabled;
    }

    @Override
    public String toString() {
        // Lists every field, including currentTextOnField, which has no getter among the shown
        // accessors.
        return "AdsInitPayLoad(currentPackageName=" + this.currentPackageName + ", currentTextOnField=" + this.currentTextOnField + ", adsColors=" + this.adsColors + ", categoryDictionaryMapper=" + this.categoryDictionaryMapper + ", obmeRenDictionaryMapper=" + this.obmeRenDictionaryMapper + ", contactsDictionaryMapper=" + this.contactsDictionaryMapper + ", placementName=" + this.placementName + ", config=" + this.config + ", blacklistedTypes=" + this.blacklistedTypes + ", isCustomisationEnabled=" + this.isCustomisationEnabled + ")";
    }
}
