/*
 * Maps a published (gender, headId) pair to its head id; observeGender uses it in its UNISEX
 * branch.
 */
package com.quadarix.bobblesdk.headcreation.listenable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Pair;

final class IdExtractor extends Lambda implements Function1 {
    public static final IdExtractor INSTANCE = new IdExtractor();

    public final Long apply(Pair it) {
        return (Long) it.getSecond();
    }

    @Override
    public Object invoke(Object o) {
        return apply((Pair) o);
    }

    IdExtractor() {
        // Arity 1: the function takes exactly one argument, the pair.
        super(1);
    }
}
