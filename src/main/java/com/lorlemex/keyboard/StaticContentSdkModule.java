package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class StaticContentSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 0 under the StaticContentSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideStaticContentSdk());
    }
}
