// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no reachable
// registry serves: the result of an asynchronous operation, as far as the app's callers use it.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);
}
