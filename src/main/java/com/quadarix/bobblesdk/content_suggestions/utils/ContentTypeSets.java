package com.quadarix.bobblesdk.content_suggestions.utils;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ContentTypeSets {
    // Lazily built set of all supported content type names
    private static final Lazy supportedContentTypesLazy = LazyKt.lazy(SupportedTypesInitializer.INSTANCE);

    /**
     * Returns the set built from SupportedContentTypes; the same set is served on every call.
     */
    public static final Set<String> getSupportedContentTypes() {
        return (Set<String>) supportedContentTypesLazy.getValue();
    }
}
