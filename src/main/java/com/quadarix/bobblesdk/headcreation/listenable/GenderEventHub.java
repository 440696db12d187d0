/*
 * Routes head-selection updates between parts of the SDK through two shared static subjects.
 * publish pushes a (gender, headId) pair into a BehaviorSubject and then a bare signal into a
 * separate PublishSubject, which getEventStream exposes. observeGender returns a view of the pair
 * stream filtered to one gender and mapped to the head id; a UNISEX request matches pairs whose
 * gender is null. With emitInitial, observeGender also pushes a stored default id into the shared
 * subject, and every current subscriber whose filter accepts that pair receives it. All state is
 * static, so INSTANCE and the static methods share the same streams.
 */
package com.quadarix.bobblesdk.headcreation.listenable;

import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import io.reactivex.Observable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class GenderEventHub {
    /**
     * Keeps the latest pair and replays it to each new subscriber, so a subscriber arriving after
     * a publish still gets that one pair if its filter accepts it.
     */
    private static final BehaviorSubject<Pair<Gender, Long>> genderSubject;
    public static final GenderEventHub INSTANCE = new GenderEventHub();
    /**
     * Carries only the fact that publish happened. The emitted Object has no content, and later
     * subscribers get nothing emitted before they joined.
     */
    private static final PublishSubject<Object> eventSubject;

    static {
        BehaviorSubject<Pair<Gender, Long>> createdGenderSubject = BehaviorSubject.create();
        genderSubject = createdGenderSubject;
        PublishSubject<Object> createdEventSubject = PublishSubject.create();
        eventSubject = createdEventSubject;
    }

    private GenderEventHub() {
    }

    /** Matches entries published for the given gender. */
    static final class GenderMatcher extends Lambda implements Function1 {
        final Gender gender;

        GenderMatcher(Gender gender) {
            super(1);
            this.gender = gender;
        }

        /**
         * Identity comparison is enough for enum constants; a pair published with a null gender
         * never matches a non-null gender here.
         */
        public final Boolean apply(Pair it) {
            return it.getFirst() == this.gender;
        }

        @Override
        public Object invoke(Object o) {
            return apply((Pair) o);
        }
    }

    public final Observable<Object> getEventStream() {
        return eventSubject;
    }

    // Bit 2 of the mask means emitInitial was not given; it then defaults to true.
    public static Observable observeGender$default(Gender gender, boolean emitInitial, int mask, Object unused) {
        if ((mask & 2) != 0) {
            emitInitial = true;
        }
        return observeGender(gender, emitInitial);
    }

    /**
     * These helpers unwrap the Boolean or Long returned by the untyped Function1 so it can serve
     * as an RxJava predicate or mapper.
     */
    private static final boolean observeGender$lambda$0(Function1 function, Object value) {
        return ((Boolean) function.invoke(value)).booleanValue();
    }

    private static final Long observeGender$lambda$1(Function1 function, Object value) {
        return (Long) function.invoke(value);
    }

    private static final boolean observeGender$lambda$2(Function1 function, Object value) {
        return ((Boolean) function.invoke(value)).booleanValue();
    }

    private static final Long observeGender$lambda$3(Function1 function, Object value) {
        return (Long) function.invoke(value);
    }

    /**
     * Each call returns a fresh filtered stream. The seed push below happens at call time, not
     * when the returned stream is subscribed.
     */
    public static final Observable<Long> observeGender(Gender gender, boolean emitInitial) {
        Observable<Long> map;
        if (gender == Gender.UNISEX) {
            Function1 nullGenderMatcher = NullGenderMatcher.INSTANCE;
            // UNISEX subscribers see only pairs published with a null gender; a pair carrying any
            // non-null gender is dropped.
            Observable<Pair<Gender, Long>> filtered = genderSubject.filter(o -> observeGender$lambda$0(nullGenderMatcher, o));
            Function1 idExtractor = IdExtractor.INSTANCE;
            map = filtered.map(o -> observeGender$lambda$1(idExtractor, o));
        } else {
            Function1 genderMatcher = new GenderMatcher(gender);
            Observable<Pair<Gender, Long>> filtered = genderSubject.filter(o -> observeGender$lambda$2(genderMatcher, o));
            Function1 keyExtractor = KeyExtractor.INSTANCE;
            map = filtered.map(o -> observeGender$lambda$3(keyExtractor, o));
        }
        // The seed goes into the shared BehaviorSubject, so existing subscribers whose filter
        // accepts it also receive it, and it replaces the value replayed to later subscribers. If
        // another publish comes before the returned stream is subscribed, that later pair is the
        // one replayed. The seed is not sent on the event stream.
        if (emitInitial) {
            if (gender == Gender.UNISEX) {
                // The null gender here is what the UNISEX filter above selects, so the last
                // selected head seeds UNISEX observers.
                genderSubject.onNext(TuplesKt.to(null, HeadCreationPrefs.getLastSelectedHead()));
            } else {
                genderSubject.onNext(TuplesKt.to(gender, HeadCreationPrefs.getDefaultHeadCharacterId(gender)));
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
     * The pair is pushed before the signal; a null gender reaches only UNISEX observers of
     * observeGender.
     */
    public final void publish(Gender gender, long headId) {
        genderSubject.onNext(TuplesKt.to(gender, headId));
        eventSubject.onNext(new Object());
    }
}
