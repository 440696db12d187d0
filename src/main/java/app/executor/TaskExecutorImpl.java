/*
 * Supplies the executors behind TaskExecutor. The constructor wraps the given Executor in a
 * SerialExecutor and builds the coroutine dispatcher on top of that wrapper. Coroutines dispatched
 * through getIoDispatcher therefore run via the same object that getSerialExecutor returns. The
 * main executor posts each Runnable to a Handler on the main Looper, so work runs on the main
 * thread in post order.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.Executor;

import serial.SerialExecutor;

public class TaskExecutorImpl implements TaskExecutor {

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    private final SerialExecutor serialExecutor;
    private final CoroutineDispatcher ioDispatcher;

    public TaskExecutorImpl(Executor executor) {
        serialExecutor = new SerialExecutor(executor);
        ioDispatcher = ExecutorsKt.from(serialExecutor);
    }

    @Override
    public CoroutineDispatcher getIoDispatcher() {

        return ioDispatcher;
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public void executeOnMain(Runnable runnable) {
        TaskExecutorDefaults.executeOnMain(this, runnable);
    }

    /**
     * Returning SerialExecutor where the interface declares ThreadBoundExecutor is a covariant
     * override, so SerialExecutor must implement ThreadBoundExecutor.
     */
    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

}
