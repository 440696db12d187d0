package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class GenericContentSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 13 under the GenericContentSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideGenericContentSdk());
    }
}
