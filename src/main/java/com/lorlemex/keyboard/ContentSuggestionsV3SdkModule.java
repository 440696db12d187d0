package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class ContentSuggestionsV3SdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 15 under the ContentSuggestionsV3SDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideContentSuggestionsV3Sdk());
    }
}
