/*
 * Builds the Moshi type for Map<String, Map<String, Float>> once. Adapters can then decode nested
 * JSON objects of numbers; for example, {"a":{"x":0.5}} yields an outer key "a" mapping to {"x" ->
 * 0.5f}.
 */
package com.quadarix.bobblesdk.bigmoji.util;

import com.squareup.moshi.Types;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class NestedFloatMapTypes {
    private static final ParameterizedType type;

    static {
        ParameterizedType mapType = Types.newParameterizedType(Map.class, String.class, Types.newParameterizedType(Map.class, String.class, Float.class));

        Intrinsics.checkNotNullExpressionValue(mapType, "newParameterizedType(...)");
        type = mapType;
    }

    public static final ParameterizedType getType() {
        return type;
    }
}
