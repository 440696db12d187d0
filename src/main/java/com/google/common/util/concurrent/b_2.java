/*
 * Attaches a callback to a listenable future and reads a finished future's value without being
 * interrupted. Method a wraps the future and callback in a runnable that the future runs on the
 * given executor once it completes. That runnable calls b, which requires the future to be done
 * already, and sends the value to onSuccess or any failure to onFailure.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

public abstract class b_2 extends GwtFuturesCatchingSpecialization {

    public static void a(ListenableFuture future, FutureCallback callback, Executor executor) {
        // A null callback fails here, when it is registered, rather than later on the executor
        // thread.
        Preconditions.checkNotNull(callback);
        future.addListener(new a_2(future, callback), executor);
    }

    public static Object b(Future future) throws ExecutionException {
        // The future must already be done, so the uninterruptible get returns at once; a pending
        // future throws IllegalStateException naming that future.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    // Delivers the result of a completed future to its callback.
    private static final class a_2 implements Runnable {
        final Future future;
        final FutureCallback callback;

        a_2(Future future, FutureCallback callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            Object doneValue;
            try {
                doneValue = b_2.b(this.future);
            } catch (ExecutionException e) {
                // The wrapped cause goes to the callback, not the ExecutionException wrapper.
                this.callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.callback.onFailure(e);
                return;
            }
            // onSuccess is outside the try, so an exception thrown by the callback is not passed
            // back to onFailure.
            this.callback.onSuccess(doneValue);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
        }
    }
}
