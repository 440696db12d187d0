package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class ContentBannersSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 12 under the ContentBannersSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideContentBannersSdk());
    }
}
