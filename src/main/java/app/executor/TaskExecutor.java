package app.executor;

import dispatch.Dispatcher;

import java.util.concurrent.Executor;

/**
 * Offers main-thread, serial and IO dispatch paths to choose between.
 */
public interface TaskExecutor {
    Dispatcher getIoDispatcher();

    Executor getMainExecutor();

    ThreadBoundExecutor getSerialExecutor();

    void executeOnMain(Runnable runnable);
}
