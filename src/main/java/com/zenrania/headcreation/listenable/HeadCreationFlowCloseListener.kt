/*
 * Process-wide hot stream of head ids: post pushes an id to every current subscriber. A subscriber
 * that attaches later does not receive ids posted before it subscribed.
 */
package com.zenrania.headcreation.listenable

import io.reactivex.Observable

import io.reactivex.subjects.PublishSubject

object HeadCreationFlowCloseListener {
    private val mContentViewPublishSubject = PublishSubject.create<String>()

    fun post(headId: String) {
        mContentViewPublishSubject.onNext(headId)
    }

    @JvmStatic
    fun contentViewObservable(): Observable<String> {
        return mContentViewPublishSubject
    }
}
