package com.android.inputmethod.latin.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A result set on one thread and awaited, for a limited time, on another. */
public final class AsyncResultHolder<E> {
    private final Object mLock = new Object();
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private E mResult;

    public void set(final E result) {
        synchronized (mLock) {
            if (mLatch.getCount() > 0) {
                mResult = result;
                mLatch.countDown();
            }
        }
    }

    /** The result, or defaultValue when none came within the timeout. */
    public E get(final E defaultValue, final long timeoutMillis) {
        try {
            return mLatch.await(timeoutMillis, TimeUnit.MILLISECONDS) ? mResult : defaultValue;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return defaultValue;
        }
    }
}
