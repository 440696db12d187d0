/*
 * Builds the app's executors once per instance: a main-thread executor, a common pool with
 * background-priority threads, a content pool with priority-0 threads, and a bounded pool over a
 * TaskQueue. Each pool is sized to the processor count. The interface methods return the same
 * instances on every call.
 */
package app.threading;

import android.os.Process;

import java.util.concurrent.Executor;

public class DefaultTaskExecutors implements TaskExecutors {
    private final ExecutorPool contentExecutor;
    private final ExecutorPool commonExecutor;
    private final Executor mainExecutor;
    private final BoundedThreadPool threadPool;
    /**
     * Read once when the class loads; a later change in available processors does not resize the
     * pools.
     */
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    TaskQueue taskQueue = new TaskQueue();

    @Override
    public ExecutorPool forCommonThreadTasks() {
        return commonExecutor;
    }

    @Override
    public ExecutorPool forContentTasks() {
        return contentExecutor;
    }

    @Override
    public Executor forMainThreadTasks() {
        return mainExecutor;
    }

    public DefaultTaskExecutors() {
        PriorityThreadFactory2 commonFactory = new PriorityThreadFactory2(Process.THREAD_PRIORITY_BACKGROUND);
        mainExecutor = new MainThreadExecutor();

        commonExecutor = new ExecutorPool(CORE_COUNT, commonFactory);
        contentExecutor = new ExecutorPool(CORE_COUNT, new PriorityThreadFactory2(0));
        threadPool = new BoundedThreadPool(CORE_COUNT, new PriorityThreadFactory2(0), taskQueue);
    }
}
