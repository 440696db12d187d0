/*
 * Declares what callers can get for running work: a coroutine dispatcher, a plain executor, a
 * ThreadBoundExecutor, and executeOnMain.
 */
package app.executor;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface TaskExecutor {
    CoroutineDispatcher getIoDispatcher();


    Executor getMainExecutor();

    ThreadBoundExecutor getSerialExecutor();

    void executeOnMain(Runnable runnable);
}
