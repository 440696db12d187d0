/*
 * Builds the Moshi type for a List of AgeGroup once, when the class loads, so JSON arrays of age
 * groups can be decoded through a list adapter without rebuilding the type.
 */
package com.quadarix.bobblesdk.headcreation;

import com.squareup.moshi.Types;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class HeadCreationTypes {
    private static final Type ageGroupListType;

    public static final Type getAgeGroupListType() {
        return ageGroupListType;
    }

    static {
        ParameterizedType p = Types.newParameterizedType(List.class, AgeGroup.class);
        Intrinsics.checkNotNullExpressionValue(p, "newParameterizedType(...)");
        ageGroupListType = p;
    }
}
