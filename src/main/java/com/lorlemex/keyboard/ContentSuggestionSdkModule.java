package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class ContentSuggestionSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 3 under the ContentSuggestionSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideContentSuggestionSdk());
    }
}
