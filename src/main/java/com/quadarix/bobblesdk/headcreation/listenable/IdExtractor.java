package com.quadarix.bobblesdk.headcreation.listenable;

import fn.l_2;

import gn.o_2;

import tm.m_2;

final class IdExtractor extends o_2 implements l_2 {
    public static final IdExtractor INSTANCE = new IdExtractor();

    /**
     * Returns the value paired with the gender, cast to Long.
     */
    public final Long apply(m_2 it) {
        return (Long) it.d();
    }

    @Override
    public Object invoke(Object o) {
        return apply((m_2) o);
    }

    IdExtractor() {
        super(1);
    }
}
