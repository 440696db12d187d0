/*
 * An Executor with one added boolean query, isOnThread.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface ThreadBoundExecutor extends Executor {
    boolean isOnThread();
}
