package com.quadarix.bobblesdk.content_suggestions.utils;

import java.util.Set;

import tm.g_2;
import tm.h_2;

public abstract class ContentTypeSets {
    // Lazily built set of all supported content type names
    private static final g_2 supportedContentTypesLazy = h_2.a(SupportedTypesInitializer.INSTANCE);

    /**
     * Returns the set built from SupportedContentTypes; the same set is served on every call.
     */
    public static final Set<String> getSupportedContentTypes() {
        return (Set<String>) supportedContentTypesLazy.getValue();
    }
}
