package com.quadarix.bobblesdk.headcreation.listenable;

import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;

import fn.l_2;

import gn.o_2;

import rl.n_2;

import rm.a_2;
import rm.b_2;

import tm.m_2;
import tm.q_2;

/**
 * Process-wide hub holding one stream of gender and head ID pairs and one payload-free change
 * stream.
 */
public final class GenderEventHub {
    private static final a_2<m_2<Gender, Long>> genderSubject;
    public static final GenderEventHub INSTANCE = new GenderEventHub();
    private static final b_2<Object> eventSubject;

    static {
        a_2<m_2<Gender, Long>> createdGenderSubject = a_2.h();
        genderSubject = createdGenderSubject;
        b_2<Object> createdEventSubject = b_2.h();
        eventSubject = createdEventSubject;
    }

    private GenderEventHub() {
    }

    /** Matches entries published for the given gender. */
    static final class GenderMatcher extends o_2 implements l_2 {
        final Gender gender;

        GenderMatcher(Gender gender) {
            super(1);
            this.gender = gender;
        }

        public final Boolean apply(m_2 it) {
            return it.c() == this.gender;
        }

        @Override
        public Object invoke(Object o) {
            return apply((m_2) o);
        }
    }

    /**
     * Emits a fresh Object on every publish, whatever the gender. It carries no data, only the
     * fact that something changed.
     */
    public final n_2<Object> getEventStream() {
        return eventSubject;
    }

    // Bit 2 of the mask means emitInitial was not given; it then defaults to true.
    public static n_2 observeGender$default(Gender gender, boolean emitInitial, int mask, Object unused) {
        if ((mask & 2) != 0) {
            emitInitial = true;
        }
        return observeGender(gender, emitInitial);
    }

    private static final boolean observeGender$lambda$0(l_2 function, Object value) {
        return ((Boolean) function.invoke(value)).booleanValue();
    }

    private static final Long observeGender$lambda$1(l_2 function, Object value) {
        return (Long) function.invoke(value);
    }

    private static final boolean observeGender$lambda$2(l_2 function, Object value) {
        return ((Boolean) function.invoke(value)).booleanValue();
    }

    private static final Long observeGender$lambda$3(l_2 function, Object value) {
        return (Long) function.invoke(value);
    }

    public static final n_2<Long> observeGender(Gender gender, boolean emitInitial) {
        n_2<Long> map;
        // UNISEX observers match entries whose gender is null, not UNISEX. So publish(null, id)
        // reaches them, and publish(UNISEX, id) does not.
        if (gender == Gender.UNISEX) {
            l_2 nullGenderMatcher = NullGenderMatcher.INSTANCE;
            n_2<m_2<Gender, Long>> filtered = genderSubject.filter(o -> observeGender$lambda$0(nullGenderMatcher, o));
            l_2 idExtractor = IdExtractor.INSTANCE;
            map = filtered.map(o -> observeGender$lambda$1(idExtractor, o));
        } else {
            l_2 genderMatcher = new GenderMatcher(gender);
            n_2<m_2<Gender, Long>> filtered = genderSubject.filter(o -> observeGender$lambda$2(genderMatcher, o));
            l_2 keyExtractor = KeyExtractor.INSTANCE;
            map = filtered.map(o -> observeGender$lambda$3(keyExtractor, o));
        }
        // The starting value goes through the shared subject, so every observer filtering on the
        // same gender also receives it. For UNISEX it is the last selected head, sent with a null
        // gender.
        if (emitInitial) {
            if (gender == Gender.UNISEX) {
                genderSubject.onNext(q_2.a(null, HeadCreationPrefs.getLastSelectedHead()));
            } else {
                genderSubject.onNext(q_2.a(gender, HeadCreationPrefs.getDefaultHeadCharacterId(gender)));
            }
        }
        return map;
    }

    // Bit 1 of the mask means gender was not given; it then defaults to null.
    public static void publish$default(GenderEventHub genderEventHub, Gender gender, long headId, int mask, Object unused) {
        if ((mask & 1) != 0) {
            gender = null;
        }
        genderEventHub.publish(gender, headId);
    }

    /**
     * The pair is pushed before the change event. Every call emits on both streams, including
     * repeats of the same head ID.
     */
    public final void publish(Gender gender, long headId) {
        genderSubject.onNext(q_2.a(gender, headId));
        eventSubject.onNext(new Object());
    }
}
