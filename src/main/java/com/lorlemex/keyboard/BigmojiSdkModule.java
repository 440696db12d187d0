package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class BigmojiSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 4 under the BigmojiSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideBigmojiSdk());
    }
}
