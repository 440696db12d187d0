package com.quadarix.bobblesdk.content_suggestions.utils;

import gn.o_2;

import java.util.ArrayList;
import java.util.Set;

import fn.a_2;

import um.q_2;

/**
 * Builds the set of content type names for ContentTypeSets, one name per SupportedContentTypes
 * value.
 */
final class SupportedTypesInitializer extends o_2 implements a_2 {
    public static final SupportedTypesInitializer INSTANCE = new SupportedTypesInitializer();

    SupportedTypesInitializer() {
        super(0);
    }

    @Override
    public final Set<String> invoke() {
        SupportedContentTypes[] values = SupportedContentTypes.values();
        // Sized to the enum count, so the list never grows while it is filled.
        ArrayList arrayList = new ArrayList(values.length);
        for (SupportedContentTypes supportedContentTypes : values) {
            arrayList.add(supportedContentTypes.getContentType());
        }
        return q_2.Z0(arrayList);
    }
}
