/*
 * Access points for the shared background pools and the main-thread executor.
 */
package app.threading;

import java.util.concurrent.Executor;

public interface TaskExecutors {
    ExecutorPool forCommonThreadTasks();
    ExecutorPool forContentTasks();

    Executor forMainThreadTasks();
}
