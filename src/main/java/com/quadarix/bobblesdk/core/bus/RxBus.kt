package com.quadarix.bobblesdk.core.bus

import rl.n_2
import rm.b_2

class RxBus {

    private val bus: b_2<Any> = b_2.h()

    fun send(o: Any) {
        bus.onNext(o)
    }

    /**
     * Hands out the same bus that send writes to. Elements are untyped, so readers must check each
     * object's type.
     */
    fun toObservable(): n_2<*> {
        return bus
    }
}
