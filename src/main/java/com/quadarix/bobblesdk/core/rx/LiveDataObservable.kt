/*
 * Adapts a LiveData into an RxJava Observable that forwards each non-null value and completes once
 * completionEvent returns true for a value. Subscribing must happen on the main thread. Each
 * subscriber gets its own inner object that serves as both the LiveData observer and the Rx
 * disposable. That object is registered through observeForever and detaches itself from the
 * LiveData on completion, error or disposal.
 */
package com.quadarix.bobblesdk.core.rx

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.MainThreadDisposable

internal class LiveDataObservable<T>(private val liveData: LiveData<T>, private val completionEvent: (T) -> Boolean) : Observable<T>() {

    private fun ensureMainThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw Exception("Should be called on main thread")
        }
    }

    override fun subscribeActual(observer: io.reactivex.Observer<in T>) {
        // observeForever must run on the main thread, so a call from any other thread fails here
        // before anything is registered.
        ensureMainThread()
        RemoveObserverInMainThread(observer).also {
            // onSubscribe goes first because observeForever immediately delivers any value the
            // LiveData already holds.
            observer.onSubscribe(it)
            liveData.observeForever(it)
        }
    }

    private inner class RemoveObserverInMainThread(private val observer: io.reactivex.Observer<in T>) :
        MainThreadDisposable(), Observer<T> {

        override fun onChanged(value: T) {
            if (!isDisposed) {
                // RxJava forbids null items, so a null value ends the stream with an error
                // instead.
                if (value == null) {
                    onDispose()
                    observer.onError(Exception("convert liveData value t to RxJava onNext(t), t cannot be null"))
                } else {
                    observer.onNext(value)
                    try {
                        if (!completionEvent(value)) {
                            return
                        }
                    } catch (exception: Exception) {
                        observer.onError(exception)
                        onDispose()
                        return
                    }
                    observer.onComplete()
                    onDispose()
                }
            }
        }

        override fun onDispose() {
            if (liveData.hasObservers()) {
                liveData.removeObserver(this)
            }
        }
    }
}
