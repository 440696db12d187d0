/*
 * Runs tasks strictly one after another. enqueue makes the queue each task's callback and starts a
 * task only when none is running, and each finished task starts the next pending one.
 */
package tasks.async;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements BaseTask.TaskCallback {
    // Pending tasks, run one at a time.
    private final ArrayDeque pendingTasks = new ArrayDeque();
    private final BlockingQueue taskQueue = new LinkedBlockingQueue();
    private final ThreadPoolExecutor executor;
    // Current task.
    private BaseTask currentTask = null;

    {
        // One core thread and at most one thread over an unbounded queue. The one-second
        // keep-alive applies only to threads above the core count.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);
    }

    private void runNextTask() {
        currentTask = (BaseTask) pendingTasks.poll();
        if (currentTask != null) {
            currentTask.execute(executor);
        }
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // Clearing the current task before polling lets runNextTask leave it null when nothing is
        // pending, so the next enqueue starts immediately.
        currentTask = null;
        runNextTask();
    }

    public void enqueue(BaseTask task) {
        task.setCallback(this);
        pendingTasks.add(task);
        if (currentTask == null) {
            runNextTask();
        }
    }
}
