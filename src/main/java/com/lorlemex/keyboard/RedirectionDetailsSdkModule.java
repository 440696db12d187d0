/*
 * Returns the redirection details module from the registry companion, throwing
 * NullPointerException if the registry gives back null.
 */
package com.lorlemex.keyboard;

import com.quadarix.bobblesdk.core.interfaces.BobbleModule;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class RedirectionDetailsSdkModule implements Provider {
    public static BobbleModule provideModule() {
        return Preconditions.checkNotNullFromProvides(BobbleModuleRegistry.Companion.getRedirectionDetailsModule());
    }
}
