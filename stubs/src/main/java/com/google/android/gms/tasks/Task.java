// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no reachable
// registry serves: the result of an asynchronous operation, as far as the app's callers use it.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    /** The listener runs on the main thread once the task succeeds. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(r -> new Handler(Looper.getMainLooper()).post(r), task -> {
            if (!task.isCanceled() && task.getException() == null) listener.onSuccess(task.getResult());
        });
    }

    /** The listener runs on the main thread once the task fails. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnCompleteListener(r -> new Handler(Looper.getMainLooper()).post(r), task -> {
            if (task.getException() != null) listener.onFailure(task.getException());
        });
    }

    public Task<TResult> addOnSuccessListener(android.app.Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(android.app.Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    /** The result, or the failure rethrown when it is of exceptionType. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        Exception e = getException();
        if (exceptionType.isInstance(e)) throw exceptionType.cast(e);
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(android.app.Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(r -> new Handler(Looper.getMainLooper()).post(r), listener);
    }
}
