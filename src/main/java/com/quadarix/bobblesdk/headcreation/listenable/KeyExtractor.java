package com.quadarix.bobblesdk.headcreation.listenable;

import fn.l_2;

import gn.o_2;

import tm.m_2;

final class KeyExtractor extends o_2 implements l_2 {
    public static final KeyExtractor INSTANCE = new KeyExtractor();

    /**
     * Returns the value paired with the gender, cast to Long, for a specific gender's stream.
     */
    public final Long apply(m_2 it) {
        return (Long) it.d();
    }

    @Override
    public Object invoke(Object o) {
        return apply((m_2) o);
    }

    KeyExtractor() {
        super(1);
    }
}
