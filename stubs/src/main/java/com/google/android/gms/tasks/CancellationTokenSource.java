// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): a source that cancels
// the tasks it was handed to.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
