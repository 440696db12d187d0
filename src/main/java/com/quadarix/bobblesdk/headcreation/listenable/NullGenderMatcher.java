package com.quadarix.bobblesdk.headcreation.listenable;

import fn.l_2;

import gn.o_2;

import tm.m_2;

/**
 * Accepts only entries published with no gender. It feeds UNISEX observers.
 */
final class NullGenderMatcher extends o_2 implements l_2 {
    public static final NullGenderMatcher INSTANCE = new NullGenderMatcher();

    public final Boolean apply(m_2 it) {
        return it.c() == null;
    }

    @Override
    public Object invoke(Object o) {
        return apply((m_2) o);
    }

    NullGenderMatcher() {
        super(1);
    }
}
