package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class ContentRecommendationSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 8 under the ContentRecommendationSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideContentRecommendationSdk());
    }
}
