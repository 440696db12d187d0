/*
 * Predicate that accepts only pairs published without a gender, which is how UNISEX observers pick
 * out their updates.
 */
package com.quadarix.bobblesdk.headcreation.listenable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Pair;

final class NullGenderMatcher extends Lambda implements Function1 {
    /**
     * Holds no state, so one shared instance serves every UNISEX call to observeGender.
     */
    public static final NullGenderMatcher INSTANCE = new NullGenderMatcher();

    public final Boolean apply(Pair it) {
        return it.getFirst() == null;
    }

    @Override
    public Object invoke(Object o) {
        return apply((Pair) o);
    }

    NullGenderMatcher() {
        super(1);
    }
}
