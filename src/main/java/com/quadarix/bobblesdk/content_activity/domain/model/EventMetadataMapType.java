/*
 * Builds the Moshi type Map<String, EventMetadata> once, in a static initializer, and getMapType
 * returns it for use with a Moshi adapter.
 */
package com.quadarix.bobblesdk.content_activity.domain.model;

import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class EventMetadataMapType {

    public static final Type getMapType() {
        return mapType;
    }

    private static final Type mapType;

    static {
        ParameterizedType type = Types.newParameterizedType(Map.class, String.class, EventMetadata.class);
        mapType = type;
    }

}
