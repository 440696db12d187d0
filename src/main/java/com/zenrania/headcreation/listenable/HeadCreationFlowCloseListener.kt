package com.zenrania.headcreation.listenable

import io.reactivex.n_2

import pm.b_2

/**
 * Process-wide object; every caller shares one stream of posted head ids.
 */
object HeadCreationFlowCloseListener {
    private val mContentViewPublishSubject = b_2.e<String>()

    fun post(headId: String) {
        mContentViewPublishSubject.onNext(headId)
    }

    @JvmStatic
    fun contentViewObservable(): n_2<String> {
        return mContentViewPublishSubject
    }
}
