/*
 * Same mapping as IdExtractor, returning a pair's head id; observeGender uses it for genders other
 * than UNISEX.
 */
package com.quadarix.bobblesdk.headcreation.listenable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Pair;

final class KeyExtractor extends Lambda implements Function1 {
    public static final KeyExtractor INSTANCE = new KeyExtractor();

    public final Long apply(Pair it) {
        return (Long) it.getSecond();
    }

    @Override
    public Object invoke(Object o) {
        return apply((Pair) o);
    }

    KeyExtractor() {
        // Arity 1: the function takes exactly one argument, the pair.
        super(1);
    }
}
