package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class StorySdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 10 under the StorySDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideStorySdk());
    }
}
