package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

public abstract class AnimatedStickersSdkModule implements sm.a_2 {
    /**
     * Served through IndexedProvider index 6 under the AnimatedStickersSDK key.
     */
    public static BobbleModule provideModule() {
        return (BobbleModule) pl.b_2.b(BobbleModuleRegistry.Companion.provideAnimatedStickersSdk());
    }
}
