package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class StoryUiSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 9 under the StoryUiSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideStoryUiSdk());
    }
}
