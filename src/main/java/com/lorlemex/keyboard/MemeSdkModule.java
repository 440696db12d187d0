package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class MemeSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 7 under the MemeSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideMemeSdk());
    }
}
