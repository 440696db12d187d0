package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class BobbleHeadSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 1 under the BobbleHeadSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideBobbleHeadSdk());
    }
}
