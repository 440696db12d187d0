package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import mc.i_2;
import mc.o_2;

public abstract class b_2 extends c_2 {

    /**
     * Registers a runnable that hands the future's outcome to the callback, run on the given
     * executor.
     */
    public static void a(d_2 future, com.google.common.util.concurrent.a_2 callback, Executor executor) {
        o_2.j(callback);
        future.b(new a_2(future, callback), executor);
    }

    /**
     * Meant for futures that are already done; the listener calls it only after completion.
     */
    public static Object b(Future future) throws ExecutionException {
        o_2.q(future.isDone(), "Future was expected to be done: %s", future);
        return e_2.a(future);
    }

    // Delivers the result of a completed future to its callback.
    private static final class a_2 implements Runnable {
        final Future a;
        final com.google.common.util.concurrent.a_2 b;

        a_2(Future future, com.google.common.util.concurrent.a_2 callback) {
            this.a = future;
            this.b = callback;
        }

        @Override
        public void run() {
            Object doneValue;
            try {
                doneValue = b_2.b(this.a);
            } catch (ExecutionException e) {
                // Passes the cause rather than the ExecutionException wrapper, so the callback
                // sees the computation's own failure.
                this.b.a(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.b.a(e);
                return;
            }
            // This is outside the try, so an exception thrown by onSuccess is not reported back to
            // the same callback as a failure.
            this.b.onSuccess(doneValue);
        }

        @Override
        public String toString() {
            return i_2.b(this).c(this.b).toString();
        }
    }
}
