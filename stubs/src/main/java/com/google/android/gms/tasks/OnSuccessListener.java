// Stand-in for Google Play services Tasks' OnSuccessListener (see Task).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
