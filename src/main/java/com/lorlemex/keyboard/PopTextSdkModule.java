package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class PopTextSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 2 under the PopTextSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.providePopTextSdk());
    }
}
