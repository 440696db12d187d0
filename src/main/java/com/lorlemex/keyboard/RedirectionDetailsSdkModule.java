package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class RedirectionDetailsSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 14 under the RedirectionDetailsSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideRedirectionDetailsSdk());
    }
}
