package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class MoviegifSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 5 under the MoviegifSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideMoviegifSdk());
    }
}
