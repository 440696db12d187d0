/*
 * Objects sent reach only observers subscribed at that moment, because a PublishSubject replays
 * nothing.
 */
package com.quadarix.bobblesdk.core.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxBus {

    private val bus: PublishSubject<Any> = PublishSubject.create()

    fun send(o: Any) {
        bus.onNext(o)
    }

    fun toObservable(): Observable<*> {
        return bus
    }
}
