/*
 * Supplies the lazily computed set of supported content type names by taking each
 * SupportedContentTypes constant's content type string. The names go into a list sized to the
 * enum, and the list is then turned into a set, so duplicate names collapse into one entry.
 */
package com.quadarix.bobblesdk.content_suggestions.utils;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;

final class SupportedTypesInitializer extends Lambda implements Function0 {
    public static final SupportedTypesInitializer INSTANCE = new SupportedTypesInitializer();

    SupportedTypesInitializer() {
        super(0);
    }

    @Override
    public final Set<String> invoke() {
        SupportedContentTypes[] values = SupportedContentTypes.values();
        ArrayList arrayList = new ArrayList(values.length);
        for (SupportedContentTypes supportedContentTypes : values) {
            arrayList.add(supportedContentTypes.getContentType());
        }
        return CollectionsKt.toSet(arrayList);
    }
}
