/*
 * Thread factory whose threads set their own Android priority before running the task.
 */
package app.threading;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory2 implements ThreadFactory {
    private final int priority;

    public PriorityThreadFactory2(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // Priority is set from inside the new thread because setThreadPriority with one argument
        // affects the calling thread; if it throws, the task still runs at whatever priority the
        // thread started with.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(priority);
                } catch (Throwable ignored) {
                    // ignored
                }
                runnable.run();
            }
        });
    }
}
