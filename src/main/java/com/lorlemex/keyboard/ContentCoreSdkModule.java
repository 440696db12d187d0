package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class ContentCoreSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 16 under the ContentCoreSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideContentCoreSdk());
    }
}
