package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Runs a callable on the given executor; MAIN_THREAD posts it to the main looper.
 */
public final class TaskRunner {
    public static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;

    private TaskRunner() {
    }

    public static <T> void execute(Callable<T> callable, Executor executor) {
        executor.execute(new FutureTask<>(callable));
    }
}
