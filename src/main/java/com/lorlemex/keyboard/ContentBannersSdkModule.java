/*
 * Returns the content banners module from the registry companion; a null result throws
 * NullPointerException instead of being returned.
 */
package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ContentBannersSdkModule implements Provider {
    public static BobbleModule provideModule() {
        return Preconditions.checkNotNullFromProvides(BobbleModuleRegistry.Companion.getContentBannersModule());
    }
}
