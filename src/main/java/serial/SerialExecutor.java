package serial;

import app.executor.ThreadBoundExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs the tasks handed to it one after another, in order, on the given executor. */
public class SerialExecutor implements ThreadBoundExecutor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private final Object lock = new Object();
    private Runnable active;
    private volatile Thread runningThread;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(() -> {
                runningThread = Thread.currentThread();
                try {
                    command.run();
                } finally {
                    runningThread = null;
                    scheduleNext();
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        synchronized (lock) {
            active = tasks.poll();
            if (active != null) {
                executor.execute(active);
            }
        }
    }

    @Override
    public boolean isOnThread() {
        return runningThread == Thread.currentThread();
    }
}
