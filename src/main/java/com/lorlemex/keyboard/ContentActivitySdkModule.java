package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class ContentActivitySdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 11 under the ContentActivitySDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideContentActivitySdk());
    }
}
