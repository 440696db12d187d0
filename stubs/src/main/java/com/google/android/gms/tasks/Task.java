// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not reachable here):
// the members kotlinx-coroutines-play-services' await() reads.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isCanceled();

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);
}
