/*
 * Copies the app's CRE UI settings into the SDK's UiSettings type, rebuilding each nested settings
 * object field by field and adding the caller's placement location and row limit.
 */
package com.lorlemex.keyboard.cre;

import com.quadarix.bobblesdk.cre_ui.model.CategoryModeSettings;
import com.quadarix.bobblesdk.cre_ui.model.OtfModeSettings;
import com.quadarix.bobblesdk.cre_ui.model.PaginationDetails;
import com.quadarix.bobblesdk.cre_ui.model.UiSettings;

import kotlin.jvm.internal.Intrinsics;

public abstract class CreUiSettingsMapper {
    public static final UiSettings toUiSettings(
            CreUiSettings creUiSettings,
            String placementLocation,
            Integer maxRowCount
    ) {
        Intrinsics.checkNotNullParameter(creUiSettings, "<this>");
        Intrinsics.checkNotNullParameter(placementLocation, "placementLocation");
        // Every nested getter on creUiSettings must return non-null or this throws;
        // placementLocation is rejected when null, while maxRowCount is not checked and passes
        // through as given, null included.
        return new UiSettings(
                new OtfModeSettings(
                        creUiSettings.getOtfModeSettings().getContentTypes(),
                        new PaginationDetails(
                                creUiSettings.getOtfModeSettings().getPaginationDetails().getFirstLoadLimit(),
                                creUiSettings.getOtfModeSettings().getPaginationDetails().getLimit()
                        )
                ),
                new CategoryModeSettings(
                        creUiSettings.getCategoryModeSettings().getContentTypes()
                ),
                maxRowCount,
                placementLocation
        );
    }
}
